/* Stand-in for Kettle's CheckResultInterface. */
package org.pentaho.di.core;

public interface CheckResultInterface {
    int getType();

    String getText();
}
