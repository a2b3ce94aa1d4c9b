/*
 * Holds one parsed provisioning document and writes it back as text. The static writers build the
 * tags of each element form, with attribute values escaped and an attribute left out where its
 * value is null: characteristic, characteristic-error and characteristic-query, and parm,
 * parm-error and parm-query.
 */
package com.symbol.xmlparse;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * One parsed document plus static tag writers; the writers return text that callers parse again
 * through this class before inserting it.
 */
public
class XmlUtil
{
    /**
     * Package-private so QueryUtil and the tests edit the DOM directly; toString always writes its
     * current state.
     */
    final Document doc;

    public
    XmlUtil(String xml) {
        try {
            // Default factory settings keep whitespace text nodes, which is why the node walkers
            // skip non-element nodes.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        catch (Exception e) {
            // Any parse or setup failure becomes one unchecked exception that quotes the input.
            throw new IllegalArgumentException("Not an XML document: " + xml, e);
        }
    }

    public String
    toXmlString(boolean withDeclaration) {
        return write(doc, withDeclaration);
    }

    @Override
    public String
    toString() {
        // No declaration, so the tests can compare whole replies; after this round trip they
        // expect attributes in alphabetical order, such as desc, type, version.
        return toXmlString(false);
    }

    public static String
    nodeToString(Node node) {
        return write(node, false);
    }

    private static String
    write(Node node, boolean withDeclaration) {
        try {
            // A fresh identity transformer each call, with no indenting, so no whitespace is added
            // between elements.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, withDeclaration ? "no" : "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e) {
            // Transformer failures are rethrown unchecked, so callers declare no exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static String
    attr(String name, String value) {
        // Null leaves the attribute out entirely, while an empty string still writes name="", as
        // the empty HOSTNAME reply shows.
        if (value == null) {
            return "";
        }
        // The ampersand is replaced first so the entities added after it are not escaped twice;
        // "<B>" becomes "&lt;B&gt;", and single quotes need no escape inside double quotes.
        return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;") + "\"";
    }

    public static String
    openTag(String type) {
        return openTagWithAttr(type, null);
    }

    public static String
    openTagWithAttr(String type, String version) {
        // Attributes are written in the order type, version, desc, which is the order the
        // QueryUtilTest forms expect from Characteristic.
        return "<characteristic" + attr("type", type) + attr("version", version) + ">";
    }

    public static String
    tagEnd() {
        return "</characteristic>";
    }

    public static String
    openTagWithValue(String type, String version, String desc) {
        return "<characteristic-error" + attr("type", type) + attr("version", version) + attr("desc", desc) + ">";
    }

    public static String
    emptyTagStart(String type, String desc) {
        // Together with endTagOnly, it opens and closes the characteristic-error that
        // createErrorCharacteristic fills with parm-error children.
        return openTagWithValue(type, null, desc);
    }

    public static String
    emptyTagWithValue(String type, String desc) {
        // The self-closing characteristic-error with desc alone, for one without a version or
        // children.
        return "<characteristic-error" + attr("type", type) + attr("desc", desc) + "/>";
    }

    public static String
    closeTagSuffix() {
        return "</characteristic-error>";
    }

    public static String
    endTagOnly() {
        return closeTagSuffix();
    }

    public static String
    selfClosingTag(String type) {
        return selfClosingTagWithValue(type, null);
    }

    public static String
    selfClosingTagWithValue(String type, String value) {
        // Self-closing, for a characteristic-query without children; openEmptyTagWithValue is the
        // form that takes children.
        return "<characteristic-query" + attr("type", type) + attr("value", value) + "/>";
    }

    public static String
    openEmptyTag(String type) {
        return openEmptyTagWithValue(type, null);
    }

    public static String
    openEmptyTagWithValue(String type, String value) {
        return "<characteristic-query" + attr("type", type) + attr("value", value) + ">";
    }

    public static String
    emptyTagEnd() {
        return "</characteristic-query>";
    }

    public static String
    parmValue(String name, String value) {
        return "<parm" + attr("name", name) + attr("value", value) + "/>";
    }

    public static String
    optionalName(String name) {
        return "<parm-query" + attr("name", name) + "/>";
    }

    public static String
    namedValueWithDesc(String name, String value, String desc) {
        // namedValueWithDesc writes the parm-error that keeps its value; flaggedValue writes the
        // form with desc alone.
        return "<parm-error" + attr("name", name) + attr("value", value) + attr("desc", desc) + "/>";
    }

    public static String
    flaggedValue(String name, String desc) {
        return namedValueWithDesc(name, null, desc);
    }
}
