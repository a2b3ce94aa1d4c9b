/*
 * Reads and rewrites a provisioning document for the HostsMgr service. Each method works on the
 * top-level characteristic of the given type, in any of its forms; the error conversions rebuild
 * that characteristic as a Characteristic tree and put its serialised form in its place.
 */
package com.symbol.xmlparse;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that share one parser; every lookup by type goes through find, so each method
 * acts only on the first matching characteristic that is a direct child of the document element.
 */
public
class QueryUtil
{
    /**
     * Only its nodes helper is used here, apart from being handed to Characteristic, so one shared
     * instance serves all calls.
     */
    private static final XmlParser parser = new XmlParser();

    public static String[]
    getTypes(XmlUtil doc) {
        ArrayList types = new ArrayList();
        // firstChild and nextSibling skip text and comment nodes, and nested characteristics are
        // never visited; duplicate types are all kept, in document order.
        for (Node node = parser.nodes.firstChild(doc.doc.getDocumentElement()); node != null; node = parser.nodes.nextSibling(node)) {
            if (parser.nodes.isCharacteristic(node)) {
                // getType gives null for a characteristic without a type attribute, so the array
                // can hold null.
                types.add(parser.nodes.getType(node));
            }
        }
        return (String[]) types.toArray(new String[types.size()]);
    }

    public static String
    getVersion(XmlUtil doc, String type) {
        Node node = find(doc, type);
        // readText reads the version attribute, so a characteristic without one also gives null.
        return node == null ? null : parser.nodes.readText(node);
    }

    public static String[]
    getParamNames(XmlUtil doc, String type) {
        ArrayList names = new ArrayList();
        // parms keeps only children named exactly parm, so parm-query and parm-error names are not
        // listed.
        for (Node parm : parms(doc, type)) {
            names.add(parser.nodes.readName(parm));
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public static String
    getParamValue(XmlUtil doc, String type, String name) {
        for (Node parm : parms(doc, type)) {
            // A null name throws NullPointerException; with duplicate names the first parm wins.
            if (name.equals(parser.nodes.readName(parm))) {
                return parser.nodes.readParmValue(parm);
            }
        }
        // Null both when nothing matches and when the matching parm has no value attribute.
        return null;
    }

    public static String[]
    getQueryNames(XmlUtil doc, String type) {
        return new Characteristic(parser, find(doc, type)).getValuedParmNames();
    }

    public static String
    buildResultString(XmlUtil doc, String[] names, String[] results) {
        // The list is live: renaming an element drops it from the list, so it is walked backwards.
        NodeList queries = doc.doc.getElementsByTagName("parm-query");
        for (int i = queries.getLength() - 1; i >= 0; i--) {
            Element query = (Element) queries.item(i);
            // results must be at least as long as names, and a null result leaves the query in
            // place; with names {VERSION, HOSTNAME} and results {"1.0", null}, only the VERSION
            // query becomes <parm name="VERSION" value="1.0"/>.
            for (int j = 0; j < names.length; j++) {
                if (names[j].equals(query.getAttribute("name")) && results[j] != null) {
                    // The value is set before the rename; renameNode keeps an element's
                    // attributes, so name and value carry over to the parm.
                    query.setAttribute("value", results[j]);
                    doc.doc.renameNode(query, null, "parm");
                    break;
                }
            }
        }
        // Every parm-query in the document is matched by name, not only those under one
        // characteristic.
        return doc.toString();
    }

    public static XmlUtil
    createErrorResponse(XmlUtil doc, String type, String desc) {
        // Reparsing the text makes a separate document, so the caller's doc is left unchanged.
        XmlUtil result = new XmlUtil(doc.toString());
        // The node must come from result, because replace swaps it inside that document.
        Node node = find(result, type);
        replace(result, node, new Characteristic(parser, node).toXml(type, desc));
        return result;
    }

    public static String
    createErrorString(XmlUtil doc, String type, String desc) {
        return createErrorResponse(doc, type, desc).toString();
    }

    public static String
    addParamError(XmlUtil doc, String type, String name, String value, String desc) {
        Node node = find(doc, type);
        // Unlike createErrorResponse, this edits doc in place and returns its text.
        replace(doc, node, new Characteristic(parser, node).toXmlWithParms(name, value, desc));
        return doc.toString();
    }

    public static XmlUtil
    createErrorCharacteristic(XmlUtil doc, String type, String desc, String[] names, String[] values, String[] descs) {
        // With no document, an empty wap-provisioningdoc root receives the new characteristic.
        XmlUtil result = new XmlUtil(doc == null ? "<wap-provisioningdoc/>" : doc.toString());
        // The characteristic-error gets no version; applyVersion can add one afterwards.
        StringBuilder xml = new StringBuilder(XmlUtil.emptyTagStart(type, desc));
        // values and descs must be at least as long as names; a null value or desc leaves out that
        // attribute.
        for (int i = 0; i < names.length; i++) {
            xml.append(XmlUtil.namedValueWithDesc(names[i], values[i], descs[i]));
        }
        xml.append(XmlUtil.endTagOnly());
        result.doc.getDocumentElement().appendChild(imported(result, xml.toString()));
        return result;
    }

    public static XmlUtil
    applyVersion(XmlUtil doc, String type, String version) {
        Node node = find(doc, type);
        // When no characteristic of that type exists, nothing changes; the same doc is returned,
        // so calls can chain.
        if (node != null) {
            ((Element) node).setAttribute("version", version);
        }
        return doc;
    }

    private static Node
    find(XmlUtil doc, String type) {
        for (Node node = parser.nodes.firstChild(doc.doc.getDocumentElement()); node != null; node = parser.nodes.nextSibling(node)) {
            // A null type throws NullPointerException.
            if (parser.nodes.isCharacteristic(node) && type.equals(parser.nodes.getType(node))) {
                return node;
            }
        }
        return null;
    }

    private static ArrayList<Node>
    parms(XmlUtil doc, String type) {
        ArrayList<Node> parms = new ArrayList<Node>();
        Node parent = find(doc, type);
        // A missing characteristic gives an empty list.
        for (Node node = parent == null ? null : parser.nodes.firstChild(parent); node != null; node = parser.nodes.nextSibling(node)) {
            if (node.getNodeName().equals("parm")) {
                parms.add(node);
            }
        }
        return parms;
    }

    private static Node
    imported(XmlUtil doc, String xml) {
        // The fragment is parsed as its own document and deep-imported, so it can be inserted into
        // doc; text that is not one well-formed element throws IllegalArgumentException.
        return doc.doc.importNode(new XmlUtil(xml).doc.getDocumentElement(), true);
    }

    private static void
    replace(XmlUtil doc, Node node, String xml) {
        if (node != null) {
            // replaceChild keeps the node's position among its siblings.
            node.getParentNode().replaceChild(imported(doc, xml), node);
        }
    }
}
