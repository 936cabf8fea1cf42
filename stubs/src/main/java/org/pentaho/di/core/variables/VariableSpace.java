/* Stand-in for Kettle's VariableSpace; the step calls none of its members. */
package org.pentaho.di.core.variables;

public interface VariableSpace {
}
