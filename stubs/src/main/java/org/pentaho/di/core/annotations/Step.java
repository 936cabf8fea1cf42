/* Stand-in for Kettle's @Step annotation, with which Kettle's plugin registry finds a step plugin. */
package org.pentaho.di.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Step {
    String id();

    String image() default "";

    String i18nPackageName() default "";

    String name() default "";

    String description() default "";

    String categoryDescription() default "";
}
