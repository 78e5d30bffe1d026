package com.jmex.xml.xml;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A helper class that wraps a DOM node.
 */
public abstract class Node implements Serializable {

    /**
     * The node.
     */
    protected org.w3c.dom.Node domNode = null;

    /**
     * This is Constructor of the Node class.
     * @param node The node to wrap.
     */
    public Node(final org.w3c.dom.Node node) {
        // The node is stored as given; every lookup below dereferences it, so a null node fails at
        // the first lookup.
        this.domNode = node;
    }

    /**
     * Returns the text.
     * @param node The node to get the text from.
     * @return The text of the node.
     */
    public static String getText(final org.w3c.dom.Node node) {
        // A null node yields null, not an empty string.
        if (node == null) {
            return null;
        }

        // Text, CDATA and attribute nodes carry their own value; elements return null here and
        // fall through to collecting descendant text.
        final String text = node.getNodeValue();

        if (text != null) {
            return text;
        }

        return collectText(node);
    }

    /**
     * Collects the text of the node.
     * @param node The node to get the text from.
     * @return The text of the node.
     */
    private static String collectText(final org.w3c.dom.Node node) {
        final NodeList list = node.getChildNodes();
        final int length = list.getLength();
        final StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            final org.w3c.dom.Node n = list.item(i);

            // Only text, CDATA and element children contribute, so comments and processing
            // instructions are skipped. Recursion keeps document order: <a>x<b>y</b>z</a> gives
            // "xyz".
            if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
                buffer.append(n.getNodeValue());
            } else if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                buffer.append(collectText(n));
            } else if (n.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
                buffer.append(n.getNodeValue());
            }
        }

        return buffer.toString();
    }

    /**
     * Use this to check for a name, with handling of null for the strings.
     * A null local name matches every node.
     * @param node The node to check.
     * @param namespace The namespace to check.
     * @param localName The localname to check.
     * @return true if the node qualifies, false otherwise.
     */
    private static boolean nameMatches(final org.w3c.dom.Node node, final String namespace, final String localName) {
        if (node == null) {
            return false;
        }
        // This check comes before any name comparison, so a null local name also matches text and
        // whitespace children.
        if (localName == null) {
            return true;
        }

        String nodeNamespace = node.getNamespaceURI();
        String nodeLocalName = node.getLocalName();

        // A missing namespace on either side counts as "", so a null or empty namespace argument
        // matches nodes without a namespace.
        if (nodeNamespace == null) {
            nodeNamespace = "";
        }
        if (nodeLocalName == null) {
            nodeLocalName = "";
        }

        String namespaceToCheck = namespace;

        if (namespace == null) {
            namespaceToCheck = "";
        }

        if (nodeNamespace.equals(namespaceToCheck) && nodeLocalName.equals(localName)) {
            return true;
        }
        return false;
    }

    /**
     * Determines how many child nodes with a given name and namespace are contained in a node.
     * @param what not used, only child nodes are counted
     * @param namespace URI of the namespace to search
     * @param name local part of the name to search (without prefix!)
     * @return the count of matching nodes
     */
    protected final int countChildren(final int what, final String namespace, final String name) {
        // Only direct children are scanned, not deeper descendants.
        final NodeList iter = domNode.getChildNodes();

        int counter = 0;
        final int length = iter.getLength();
        for (int i = 0; i < length; i++) {
            final org.w3c.dom.Node current = iter.item(i);
            if (nameMatches(current, namespace, name)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Check if the node has a child with a certain name.
     * @param what 0 for an attribute, 1 for a child element
     * @param namespace URI of the namespace to search
     * @param name local part of the name to search (without prefix!)
     * @return true if a matching node exists
     * @throws XmlException if the type is unknown
     */
    protected final boolean hasChild(final int what, final String namespace, final String name) {
        // Any other value of what throws, even when nothing would match.
        switch (what) {
        case 1: {
            final NodeList config = domNode.getChildNodes();
            final int length = config.getLength();
            for (int i = 0; i < length; i++) {
                final org.w3c.dom.Node n = config.item(i);
                if (nameMatches(n, namespace, name)) {
                    return true;
                }
            }
            break;
        }
        case 0: {
            // This case requires the wrapped node to be an Element, or the cast fails.
            if (((Element) domNode).hasAttributeNS(namespace, name)) {
                return true;
            }
            break;
        }
        default:
            throw new XmlException("Unknown type");
        }
        return false;
    }

    /**
     * Finds a child element based on its name.
     * @param what 0 for an attribute, 1 for a child element
     * @param namespace URI of the namespace to search
     * @param name local part of the name to search (without prefix!)
     * @param index index of the element to find
     * @return the found element
     * @throws XmlException if the child element is not found or the type is unknown
     */

    protected final org.w3c.dom.Node getChild(final int what, final String namespace, final String name, final int index) {
        int counter = 0;
        switch (what) {
        case 1: {
            final NodeList config = domNode.getChildNodes();
            final int length = config.getLength();

            for (int i = 0; i < length; i++) {
                final org.w3c.dom.Node n = config.item(i);

                if (nameMatches(n, namespace, name)) {
                    // The index counts matching children only, starting at 0. The comparison uses
                    // the count before it is incremented. If matches sit at child positions 1 and
                    // 4, index 1 returns the child at position 4.
                    if (counter++ == index) {
                        return n;
                    }
                }
            }
            break;
        }
        case 0: {
            final NamedNodeMap nodeMap = domNode.getAttributes();
            // Attribute lookup ignores index and returns null, not an exception, when the
            // attribute is absent.
            final org.w3c.dom.Node result = nodeMap.getNamedItemNS(namespace, name);
            return result;
        }
        default:
            throw new XmlException("Unknown type");
        }
        // Reached only for child lookup when fewer than index+1 children match; a negative index
        // always ends here.
        throw new XmlException("Index out of range");
    }
}
