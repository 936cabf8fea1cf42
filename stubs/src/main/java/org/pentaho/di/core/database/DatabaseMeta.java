/* Stand-in for Kettle's DatabaseMeta: a named connection read from a <connection> element. */
package org.pentaho.di.core.database;

import java.util.List;

import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.shared.SharedObjectInterface;
import org.w3c.dom.Node;

/**
 * Reads just a name, database name and URL from a connection element, far fewer settings than
 * Kettle's own class.
 */
public class DatabaseMeta implements SharedObjectInterface {
    private final String name;
    private final String databaseName;
    private final String url;

    /**
     * The URL is jdbc:type://server:port/database, with the extra options (attributes coded
     * EXTRA_OPTION_TYPE.option) after a "?".
     */
    public DatabaseMeta(Node connectionNode) {
        name = XMLHandler.getTagValue(connectionNode, "name");
        databaseName = XMLHandler.getTagValue(connectionNode, "database");
        String type = XMLHandler.getTagValue(connectionNode, "type");
        String port = XMLHandler.getTagValue(connectionNode, "port");
        String prefix = "EXTRA_OPTION_" + type + ".";
        StringBuilder options = new StringBuilder();
        Node attributes = XMLHandler.getSubNode(connectionNode, "attributes");
        for (int i = 0; i < XMLHandler.countNodes(attributes, "attribute"); i++) {
            Node attribute = XMLHandler.getSubNodeByNr(attributes, "attribute", i);
            String code = XMLHandler.getTagValue(attribute, "code");
            if (code != null && code.startsWith(prefix)) {
                options.append(options.length() == 0 ? "?" : "&").append(code.substring(prefix.length()))
                    .append('=').append(XMLHandler.getTagValue(attribute, "attribute"));
            }
        }
        // Every type gets this one generic form here, whereas Kettle builds the URL through each
        // database type's own class, so an Oracle URL, for one, differs.
        url = "jdbc:" + type.toLowerCase() + "://" + XMLHandler.getTagValue(connectionNode, "server")
            + (port == null ? "" : ":" + port) + "/" + databaseName + options;
    }

    public String getName() {
        return name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getURL() {
        return url;
    }

    /** The connection of that name, or null for a null or unknown name. */
    public static DatabaseMeta findDatabase(List<? extends SharedObjectInterface> databases, String dbname) {
        for (SharedObjectInterface database : databases) {
            if (database instanceof DatabaseMeta && database.getName().equalsIgnoreCase(dbname)) {
                return (DatabaseMeta) database;
            }
        }
        return null;
    }
}
