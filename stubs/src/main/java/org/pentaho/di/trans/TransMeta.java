/* Stand-in for Kettle's TransMeta, a transformation's settings; the step calls none of its members. */
package org.pentaho.di.trans;

public class TransMeta {
}
