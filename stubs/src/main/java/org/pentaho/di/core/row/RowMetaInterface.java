/* Stand-in for Kettle's RowMetaInterface: the field names of a row, all values taken as text. */
package org.pentaho.di.core.row;

public interface RowMetaInterface {
    int size();

    /** The index of the named field, or -1. */
    int indexOfValue(String valueName);

    String[] getFieldNames();

    /** The value at that index as text; null stays null. */
    String getString(Object[] dataRow, int index);
}
