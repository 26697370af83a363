package xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * One element of a parsed XML response: its name, its text (value) and its child elements.
 */
public class XmlNode {

    public String name;
    public String value;
    private final List<XmlNode> children = new ArrayList<>();

    /** The root element of the text, or null when the text is not XML. */
    public static XmlNode parse(String text) {
        if (text == null) return null;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text.trim())));
            return from(doc.getDocumentElement());
        } catch (Exception e) {
            return null;
        }
    }

    private static XmlNode from(Element element) {
        XmlNode node = new XmlNode();
        node.name = element.getTagName();
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                node.children.add(from((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        node.value = node.children.isEmpty() ? text.toString().trim() : null;
        return node;
    }

    /** The first child of that name, or null. */
    public XmlNode getChild(String name) {
        for (XmlNode child : children) {
            if (child.name.equals(name)) return child;
        }
        return null;
    }

    /** The first child of that name, or an empty node, so that calls can be chained. */
    public XmlNode child(String name) {
        XmlNode child = getChild(name);
        return child != null ? child : new XmlNode();
    }

    public List<XmlNode> getChildren() {
        return children;
    }

    public List<XmlNode> getChildren(String name) {
        List<XmlNode> named = new ArrayList<>();
        for (XmlNode child : children) {
            if (child.name.equals(name)) named.add(child);
        }
        return named;
    }

    /** The text of the named child, or null when there is no such child. */
    public String getString(String name) {
        XmlNode child = getChild(name);
        return child != null ? child.value : null;
    }

    /** The text of the named child, or "" when it is missing or empty. */
    public String getValue(String name) {
        String text = getString(name);
        return text != null ? text : "";
    }

    public boolean hasValue() {
        return value != null && !value.isEmpty();
    }
}
