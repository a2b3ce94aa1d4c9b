/*
 * Builds an in-memory tree from a DOM element that the parser's node helper recognises as a
 * characteristic: it reads the type, desc, value, text and three flags, then wraps each parameter
 * child as a Parameter and each characteristic child as a nested Characteristic. Every member gets
 * a position from one counter shared by both lists, so the serialisers can re-emit parameters and
 * child elements interleaved in document order. toXml and toXmlWithParms each choose an opening
 * form from the flags, write the members by position, then choose a closing form. toXml puts a
 * caller value into elements of a matching type; toXmlWithParms passes a name, value and desc down
 * to every plain parameter. Construction errors are swallowed, leaving whatever fields were
 * already set.
 */
package com.symbol.xmlparse;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;

public
class Characteristic
{
    /**
     * Handed to every nested Parameter and Characteristic, so the whole tree reads nodes through
     * the same parser.nodes helper and shares its debug setting.
     */
    final XmlParser parser;

    private String type;
    private String desc;
    /**
     * These three flags come from the node helper and together select which opening and closing
     * form the serialisers write; hasDescription and descOnly also decide whether the desc
     * attribute is read at all.
     */
    private boolean hasDescription;
    private boolean descOnly;
    private boolean empty;
    private String value;
    /**
     * Set once in the constructor from the node's string form; the serialisers use it to pick
     * between the self-closing and open-ended variant of each tag form.
     */
    private boolean selfClosed;
    private String text;
    /**
     * Raw lists holding Characteristic and Parameter objects; together their position fields form
     * the dense range 0..n-1 in the order the members were added.
     */
    private ArrayList children;
    private ArrayList parms;
    /**
     * Slot of this element within its parent's combined parameter and child sequence, assigned by
     * the parent's addChild; a root element keeps 0.
     */
    private int position;
    private int sequence;

    public
    Characteristic(XmlParser _parser, Node charNode) {
        parser = _parser;

        // These defaults remain when the node fails the characteristic check or when a read below
        // throws partway through.
        desc = "";
        value = "";
        selfClosed = false;
        text = "";
        position = 0;
        sequence = 0;
        try {
            if (parser.nodes.isCharacteristic(charNode)) {
                type = parser.nodes.getType(charNode);

                hasDescription = parser.nodes.readDescFlag(charNode);
                descOnly = parser.nodes.readDescOnlyFlag(charNode);
                if (hasDescription || descOnly) {
                    // Either flag reads the desc attribute; without one, desc stays "".
                    Node descNode = charNode.getAttributes().getNamedItem("desc");
                    if (descNode != null) desc = descNode.getNodeValue();
                }

                empty = parser.nodes.readEmptyFlag(charNode);
                value = parser.nodes.readValue(charNode);
                text = parser.nodes.readText(charNode);

                String nodeString = XmlUtil.nodeToString(charNode);
                if (XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: nodeString: " + nodeString);

                // A '/' right before the first '>' marks a self-closed element.
                int iPos = nodeString.indexOf(">");
                // For example "<a v=\"1\"/>" has '/' just before its first '>', giving true, while
                // "<a v=\"1\">...</a>" gives false.
                if (nodeString.charAt(iPos - 1) == '/') {
                    selfClosed = true;
                }
                else {
                    selfClosed = false;
                }
                if (XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: selfClosed: " + selfClosed);

                // The lists exist only once the node has passed the characteristic check;
                // serialising an object whose lists were never created falls into the catch in
                // toXml and returns null.
                children = new ArrayList();
                parms = new ArrayList();

                // Children are visited in DOM order and each add takes the next free position, so
                // a parm, a characteristic, then a parm get positions 0, 1 and 2, with parms
                // holding 0 and 2 and children holding 1. Nodes that are neither kind are skipped
                // and use no position.
                for (Node child = parser.nodes.firstChild(charNode); child != null ; child = parser.nodes.nextSibling(child)) {
                    if (parser.nodes.isParameter(child)) {
                        Parameter parm = new Parameter(parser, child);
                        addParm(parm);
                    }
                    else if (parser.nodes.isCharacteristic(child)) {
                        // Recursion builds the whole subtree depth-first; a failure inside a
                        // nested constructor is caught there and still leaves a child in this
                        // list.
                        Characteristic cObj = new Characteristic(parser, child);
                        addChild(cObj);
                    }
                }
            }
        }
        catch (Exception e) {
            // Logged only when XmlParser.debug is set; otherwise the error is silently dropped.
            if (XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: Exception: " + e);
            String msg = e.getMessage();
        }
    }

    private int
    childCount() {
        // Also the next free position, which is why addChild and addParm read it before appending.
        return (parms.size() + children.size());
    }

    public String
    getText() {
        String retVal = null;
        try {
            retVal = text;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    /**
     * Opening branches are tried in order and the first match wins. A non-empty element whose type
     * equals _type opens with _value in place of its desc, so the caller's value lands only on
     * matching elements. For example, type "X" with _type "X", empty false gives
     * openTagWithValue("X", text, _value); the same element with _type "Y" but hasDescription true
     * uses its own desc instead.
     */
    public String
    toXml(String _type, String _value) {
        String retVal = null;
        try {
            StringBuilder xml = new StringBuilder();
            boolean bFormCharOpen = false;

            if (type.equals(_type) && !empty) {
                xml.append(XmlUtil.openTagWithValue(type, text, _value));
            }
            else if (hasDescription && !empty && !descOnly) {
                xml.append(XmlUtil.openTagWithValue(type, text, desc));
            }
            else if (type.equals(_type) && empty) {
                if (selfClosed) {
                    xml.append(XmlUtil.emptyTagWithValue(type, _value));
                }
                else {
                    xml.append(XmlUtil.emptyTagStart(type, _value));
                }
            }
            else if (!hasDescription && !empty && descOnly) {
                if (selfClosed) {
                    xml.append(XmlUtil.emptyTagWithValue(type, desc));
                }
                else {
                    xml.append(XmlUtil.emptyTagStart(type, desc));
                }
            }
            else if (empty && !hasDescription && !descOnly && selfClosed) {
                if (value == null) {
                    xml.append(XmlUtil.selfClosingTag(type));
                }
                else {
                    xml.append(XmlUtil.selfClosingTagWithValue(type, value));
                }
                // A self-closing empty element is already complete, so it returns here without
                // writing members or a closing form.
                return xml.toString();
            }
            else if (empty && !hasDescription && !descOnly && !selfClosed) {
                if (value == null) {
                    xml.append(XmlUtil.openEmptyTag(type));
                }
                else {
                    xml.append(XmlUtil.openEmptyTagWithValue(type, value));
                }
            }
            else {
                // Fallback opening for any element no earlier branch claimed; bFormCharOpen
                // records that it was used so the closing chain can still end it when selfClosed is
                // set.
                if (text == null) {
                    xml.append(XmlUtil.openTag(type));
                }
                else {
                    xml.append(XmlUtil.openTagWithAttr(type, text));
                }
                bFormCharOpen = true;

                if (XmlParser.debug) Log.d("XmlParser", "ToXML: bFormCharOpen=" + bFormCharOpen);
            }

            // Add the parms and child elements in the order of their assigned positions,
            // not in the order they are stored.
            int iNum = childCount();
            // Each position 0..n-1 is looked up by scanning parms first, then children, so output
            // follows add order even though the members sit in two lists; the cost is quadratic in
            // the member count.
            for (int iCurrPos=0; iCurrPos<iNum; iCurrPos++) {
                // Check the parms first.
                boolean bMatched = false;
                for (int iParmsPos=0; iParmsPos<parms.size(); iParmsPos++) {
                    if (((Parameter)parms.get(iParmsPos)).position == iCurrPos) {
                        bMatched = true;
                        // Neither quoted nor flagged uses toXmlDefault; flagged, whether or not it
                        // is also quoted, uses toXmlDesc; quoted alone uses toXmlWithValue.
                        if (!((Parameter)parms.get(iParmsPos)).isQuoted() && !((Parameter)parms.get(iParmsPos)).isFlagged()) {
                            xml.append(((Parameter)parms.get(iParmsPos)).toXmlDefault());
                        }
                        else if (((Parameter)parms.get(iParmsPos)).isFlagged()) {
                            xml.append(((Parameter)parms.get(iParmsPos)).toXmlDesc());
                        }
                        else {
                            xml.append(((Parameter)parms.get(iParmsPos)).toXmlWithValue());
                        }
                        break;
                    }
                }
                if (bMatched) {
                    continue;
                }

                // Now check the child elements.
                for (int iChildrenPos=0; iChildrenPos<children.size(); iChildrenPos++) {
                    if (((Characteristic)children.get(iChildrenPos)).position == iCurrPos) {
                        // The same _type and _value go down the tree, so any descendant of the
                        // matching type also takes the caller's value.
                        xml.append(((Characteristic)children.get(iChildrenPos)).toXml(_type, _value));
                        break;
                    }
                }
            }

            // Complete the XML markup tag syntax...
            if (XmlParser.debug) Log.d("XmlParser", "ToXML: append formCharClose: builder.toString()=" + xml.toString());

            // The closing form comes from its own first-match chain, not from the opening branch
            // that ran. A matching or described non-empty element that is not descOnly gets
            // closeTagSuffix; a matching or descOnly element without hasDescription or selfClosed
            // gets endTagOnly.
            if ((type.equals(_type) || hasDescription) && !empty && !descOnly) {
                xml.append(XmlUtil.closeTagSuffix());
            }
            else if ((type.equals(_type) || descOnly) && !hasDescription && !selfClosed) {
                xml.append(XmlUtil.endTagOnly());
            }
            else if (empty && !hasDescription && !selfClosed && !descOnly) {
                xml.append(XmlUtil.emptyTagEnd());
            }
            else if (!selfClosed) {
                xml.append(XmlUtil.tagEnd());
            }
            else if (bFormCharOpen && selfClosed) {
                xml.append(XmlUtil.tagEnd());
                if (XmlParser.debug) Log.d("XmlParser", "ToXML: append formCharClose: bFormCharOpen=" + bFormCharOpen);
            }

            retVal = xml.toString();
        }
        catch (Exception e) {
            // Any exception, such as a null type or member list, yields null instead of partial
            // XML.
            retVal = null;
        }

        return retVal;
    }

    /**
     * Unlike toXml there is no type-match branch; the caller's name, value and desc reach every
     * plain parameter through Parameter.toXml, which substitutes them only for the parameter whose
     * name equals _type.
     */
    public String
    toXmlWithParms(String _type, String _value, String _desc) {
        String retVal = null;
        try {
            StringBuilder xml = new StringBuilder();

            // Same opening forms as toXml minus the type-match cases; the fallback is skipped for
            // descOnly elements.
            if (hasDescription && !empty && !descOnly) {
                xml.append(XmlUtil.openTagWithValue(type, text, desc));
            }
            else if (!hasDescription && !empty && descOnly) {
                if (selfClosed) {
                    xml.append(XmlUtil.emptyTagWithValue(type, desc));
                }
                else {
                    xml.append(XmlUtil.emptyTagStart(type, desc));
                }
            }
            else if (empty && !hasDescription && !descOnly && selfClosed) {
                if (value == null) {
                    xml.append(XmlUtil.selfClosingTag(type));
                }
                else {
                    xml.append(XmlUtil.selfClosingTagWithValue(type, value));
                }
                return xml.toString();
            }
            else if (empty && !hasDescription && !descOnly && !selfClosed) {
                if (value == null) {
                    xml.append(XmlUtil.openEmptyTag(type));
                }
                else {
                    xml.append(XmlUtil.openEmptyTagWithValue(type, value));
                }
            }
            else if (!descOnly) {
                if (text == null) {
                    xml.append(XmlUtil.openTag(type));
                }
                else {
                    xml.append(XmlUtil.openTagWithAttr(type, text));
                }
            }

            // Add the parms and child elements in the order of their assigned positions,
            // not in the order they are stored.
            int iNum = childCount();
            for (int iCurrPos=0; iCurrPos<iNum; iCurrPos++) {
                // Check the parms first.
                boolean bMatched = false;
                for (int iParmsPos=0; iParmsPos<parms.size(); iParmsPos++) {
                    if (((Parameter)parms.get(iParmsPos)).position == iCurrPos) {
                        bMatched = true;
                        if (!((Parameter)parms.get(iParmsPos)).isQuoted() && !((Parameter)parms.get(iParmsPos)).isFlagged()) {
                            xml.append(((Parameter)parms.get(iParmsPos)).toXml(_type, _value, _desc));
                        }
                        else if (((Parameter)parms.get(iParmsPos)).isFlagged()) {
                            xml.append(((Parameter)parms.get(iParmsPos)).toXmlDesc());
                        }
                        else {
                            xml.append(((Parameter)parms.get(iParmsPos)).toXmlWithValue());
                        }
                        break;
                    }
                }
                if (bMatched) {
                    continue;
                }

                // Now check the child elements.
                for (int iChildrenPos=0; iChildrenPos<children.size(); iChildrenPos++) {
                    if (((Characteristic)children.get(iChildrenPos)).position == iCurrPos) {
                        xml.append(((Characteristic)children.get(iChildrenPos)).toXmlWithParms(_type, _value, _desc));
                        break;
                    }
                }
            }

            // Complete the XML markup tag syntax...
            if (!hasDescription && !empty && !descOnly && !selfClosed) {
                xml.append(XmlUtil.tagEnd());
            }
            else if (hasDescription && !empty && !descOnly && !selfClosed) {
                xml.append(XmlUtil.closeTagSuffix());
            }
            else if (empty && !hasDescription && !descOnly && !selfClosed) {
                xml.append(XmlUtil.emptyTagEnd());
            }
            else if (!empty && !hasDescription && descOnly && !selfClosed) {
                xml.append(XmlUtil.endTagOnly());
            }

            retVal = xml.toString();
        }
        catch (Exception e) {
            retVal = null;
        }

        return retVal;
    }

    public void
    setPosition(int pos) {
        try {
            position = pos;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public void
    addChild(Characteristic child) {
        int iNum = -1;
        try {
            // The current position number to add this child at should be the next one number after the
            // last one added to the children and parms ArrayList Objects collectively...
            iNum = childCount();
            // Positions stay dense because each new member takes the current combined count; for
            // example, with two parms and one child already added, this child gets position 3.
            child.setPosition(iNum);
            children.add(child);
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public void
    addParm(Parameter parm) {
        int iNum = -1;
        try {
            // The current position number to add this parm at should be the next one number after the
            // last one added to the children and parms ArrayList Objects collectively...
            iNum = childCount();
            parm.setPosition(iNum);
            parms.add(parm);
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public void
    setText(String _text) {
        try {
            text = _text;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public String[]
    getValuedParmNames() {
        // Collects the names of parameters whose optional flag, read from the node's empty flag,
        // is set. It returns an empty array when none match and null when parms was never created.
        String[] names = null;
        try {
            ArrayList list = new ArrayList();
            for (int i=0; i<parms.size(); i++) {
                if (((Parameter)parms.get(i)).isOptional()) {
                    list.add(((Parameter)parms.get(i)).name);
                }
            }
            names = (String[]) list.toArray(new String[list.size()]);
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return names;
    }

    @Override
    public String
    toString() {
        // Debug dump. Each parameter line is followed by a blank line; children follow in list
        // order, not position order, and each nested dump repeats its own "Char: Type=" header
        // after this element's prefix.
        String retVal = null;
        try {
            StringBuilder builder = new StringBuilder();
            String indent = "Char: Type=" + type;
            builder.append(indent + "\n\n");

            for (int i=0; i<parms.size(); i++) {
                builder.append(indent + "; " + ((Parameter)parms.get(i)).toString());
                builder.append("\n");
                builder.append("\n");
            }

            for (int i=0; i<children.size(); i++) {
                builder.append(indent + "; " + ((Characteristic)children.get(i)).toString());
            }

            retVal = builder.toString();
        }
        catch (Exception e) {
            retVal = null;
        }

        return retVal;
    }
}
