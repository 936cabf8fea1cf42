/* Stand-in for Kettle's XMLHandler: writes and reads the tags of step settings. */
package org.pentaho.di.core.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.pentaho.di.core.Const;
import org.pentaho.di.core.exception.KettleXMLException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Finds child elements by walking a node's direct children, without Kettle's own lookup caching.
 */
public class XMLHandler {
    /** {@code <tag>value</tag>} and a line end, the value escaped; an empty tag for null. */
    public static String addTagValue(String tag, String val) {
        if (val == null) {
            return "<" + tag + "/>" + Const.CR;
        }
        String escaped = val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
        return "<" + tag + ">" + escaped + "</" + tag + ">" + Const.CR;
    }

    /** The text of the first child with that tag; null when it is missing or empty. */
    public static String getTagValue(Node n, String tag) {
        Node child = getSubNode(n, tag);
        String text = child == null ? null : child.getTextContent();
        return text == null || text.isEmpty() ? null : text;
    }

    public static Node getSubNode(Node n, String tag) {
        return getSubNodeByNr(n, tag, 0);
    }

    public static int countNodes(Node n, String tag) {
        return subNodes(n, tag).size();
    }

    public static Node getSubNodeByNr(Node n, String tag, int nr) {
        List<Node> nodes = subNodes(n, tag);
        return nr < nodes.size() ? nodes.get(nr) : null;
    }

    public static Document loadXMLString(String xml) throws KettleXMLException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new KettleXMLException("Unable to parse XML", e);
        }
    }

    private static List<Node> subNodes(Node n, String tag) {
        List<Node> nodes = new ArrayList<>();
        for (Node child = n == null ? null : n.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Tag names must match exactly here, whereas Kettle's XMLHandler compares them
            // ignoring case.
            if (tag.equals(child.getNodeName())) {
                nodes.add(child);
            }
        }
        return nodes;
    }
}
