/*
 * Reads provisioning XML nodes for Characteristic and Parameter. A characteristic is one of
 * characteristic, characteristic-query and characteristic-error, a parameter one of parm,
 * parm-query and parm-error. The flags name the form: the desc flag is the error form that keeps
 * its extra attribute (a characteristic-error's version, a parm-error's value), the desc-only flag
 * the error form with desc alone, and the empty flag the -query form.
 */
package com.symbol.xmlparse;

import org.w3c.dom.Node;

public
class XmlParser
{
    /**
     * Gates the xmlparse logs.
     */
    public static boolean debug = false;

    public final Nodes nodes = new Nodes();

    public static
    class Nodes
    {
        public boolean
        isCharacteristic(Node node) {
            return isForm(node, "characteristic");
        }

        public boolean
        isParameter(Node node) {
            return isForm(node, "parm");
        }

        public String
        getType(Node node) {
            return attribute(node, "type");
        }

        public String
        readName(Node node) {
            return attribute(node, "name");
        }

        public String
        readParmValue(Node node) {
            return readValue(node);
        }

        public String
        readValue(Node node) {
            return attribute(node, "value");
        }

        public String
        readText(Node node) {
            return attribute(node, "version");
        }

        public boolean
        readDescFlag(Node node) {
            return node.getNodeName().endsWith("-error") && extraAttribute(node) != null;
        }

        public boolean
        readDescOnlyFlag(Node node) {
            return node.getNodeName().endsWith("-error") && extraAttribute(node) == null;
        }

        public boolean
        readEmptyFlag(Node node) {
            return node.getNodeName().endsWith("-query");
        }

        public Node
        firstChild(Node node) {
            return element(node.getFirstChild());
        }

        public Node
        nextSibling(Node node) {
            return element(node.getNextSibling());
        }

        private boolean
        isForm(Node node, String name) {
            String nodeName = node.getNodeName();
            return node.getNodeType() == Node.ELEMENT_NODE && (nodeName.equals(name)
                    || nodeName.equals(name + "-query") || nodeName.equals(name + "-error"));
        }

        private String
        extraAttribute(Node node) {
            return isParameter(node) ? readValue(node) : readText(node);
        }

        private String
        attribute(Node node, String name) {
            Node attr = node.getAttributes().getNamedItem(name);
            return attr == null ? null : attr.getNodeValue();
        }

        private Node
        element(Node node) {
            while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
                node = node.getNextSibling();
            }
            return node;
        }
    }
}
