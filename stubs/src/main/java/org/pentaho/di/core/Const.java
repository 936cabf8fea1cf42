/* Stand-in for Kettle's Const; only the line end that the step writes. */
package org.pentaho.di.core;

public class Const {
    public static final String CR = System.lineSeparator();
}
