/* Stand-in for Kettle's BaseStepMeta. */
package org.pentaho.di.trans.step;

/**
 * Clone gives a shallow copy.
 */
public class BaseStepMeta implements Cloneable {
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
