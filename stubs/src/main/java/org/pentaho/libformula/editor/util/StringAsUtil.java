/* Stand-in for the string helper of Kettle's formula editor; hands on to commons-lang3. */
package org.pentaho.libformula.editor.util;

import org.apache.commons.lang3.StringUtils;

public class StringAsUtil {
    public static boolean isNotBlank(CharSequence text) {
        return StringUtils.isNotBlank(text);
    }
}
