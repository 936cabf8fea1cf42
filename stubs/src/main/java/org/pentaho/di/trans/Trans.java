/* Stand-in for Kettle's Trans, the running transformation; the step calls none of its members. */
package org.pentaho.di.trans;

public class Trans {
}
