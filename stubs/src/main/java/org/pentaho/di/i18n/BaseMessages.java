/* Stand-in for Kettle's BaseMessages: reads messages/messages_en_US.properties under a package. */
package org.pentaho.di.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BaseMessages {
    public static String getString(Class<?> packageClass, String key, String... parameters) {
        return getString(packageClass.getPackage().getName(), key, parameters);
    }

    /** Fills {0}, {1}... in; a key the bundle lacks gives !key!. */
    public static String getString(String packageName, String key, String... parameters) {
        // Only the en_US bundle is read, uncached and with no fallback, unlike Kettle, which
        // follows the current locale.
        String bundle = packageName.replace('.', '/') + "/messages/messages_en_US.properties";
        Properties messages = new Properties();
        try (InputStream in = BaseMessages.class.getClassLoader().getResourceAsStream(bundle)) {
            if (in != null) {
                messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read " + bundle, e);
        }
        String text = messages.getProperty(key);
        if (text == null) {
            return "!" + key + "!";
        }
        for (int i = 0; i < parameters.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(parameters[i]));
        }
        return text;
    }
}
