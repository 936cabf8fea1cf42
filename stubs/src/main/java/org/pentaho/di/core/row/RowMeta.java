/* Stand-in for Kettle's RowMeta. */
package org.pentaho.di.core.row;

import java.util.Arrays;

public class RowMeta implements RowMetaInterface {
    private final String[] fieldNames;

    /**
     * Kettle's RowMeta has no such constructor; it holds ValueMeta objects.
     */
    public RowMeta(String... fieldNames) {
        this.fieldNames = fieldNames;
    }

    public int size() {
        return fieldNames.length;
    }

    public int indexOfValue(String valueName) {
        return Arrays.asList(fieldNames).indexOf(valueName);
    }

    public String[] getFieldNames() {
        return fieldNames.clone();
    }

    public String getString(Object[] dataRow, int index) {
        return dataRow[index] == null ? null : dataRow[index].toString();
    }
}
