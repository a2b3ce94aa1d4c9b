/*
 * Holds one parameter element read through the parser's node helper: its name, value, optional
 * desc and the quoted, flagged and optional flags. Characteristic picks one of its serialisers
 * from the quoted and flagged flags, and position records the parameter's slot in the parent's
 * combined member order. A node that fails the parameter check gets empty strings and false flags.
 */
package com.symbol.xmlparse;

import org.w3c.dom.Node;

public
class Parameter
{
    final XmlParser parser;

    String name;
    private String value;
    private String desc;
    private boolean quoted;
    private boolean optional;
    private boolean flagged;
    /**
     * Set by Characteristic.addParm; package-private so the parent's serialisers can compare it
     * directly while ordering output.
     */
    int position;

    public
    Parameter(XmlParser _parser, Node parmNode) {
        parser = _parser;
        position = 0;
        try {
            if (parser.nodes.isParameter(parmNode)) {
                name = parser.nodes.readName(parmNode);
                value = parser.nodes.readParmValue(parmNode);

                // quoted and flagged come from the same desc and descOnly flags a characteristic
                // uses, and optional comes from the empty flag.
                quoted = parser.nodes.readDescFlag(parmNode);
                flagged = parser.nodes.readDescOnlyFlag(parmNode);
                if (quoted || flagged) {
                    // Either flag reads the desc attribute; without one, desc stays null.
                    Node descNode = parmNode.getAttributes().getNamedItem("desc");
                    if (descNode != null) desc = descNode.getNodeValue();
                }

                optional = parser.nodes.readEmptyFlag(parmNode);
            }
            else {
                name = "";
                value = "";
                quoted = false;
                desc = "";
                optional = false;
                flagged = false;
            }
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public String
    toXml(String _name, String _value, String _desc) {
        String retVal = null;
        try {
            // Only the parameter whose name equals _name takes the caller's value and desc, or
            // only the desc when flagged. Others are written from their own state. For example,
            // name "a" called with ("a","1","d") gives namedValueWithDesc("a","1","d"); called
            // with ("b","1","d"), it gives parmValue("a", value) unless optional.
            if (name.equals(_name)) {
                if (!flagged) {
                    retVal = XmlUtil.namedValueWithDesc(_name, _value, _desc);
                }
                else {
                    retVal = XmlUtil.flaggedValue(_name, _desc);
                }
            }
            else {
                if (optional) {
                    retVal = XmlUtil.optionalName(name);
                }
                else {
                    retVal = XmlUtil.parmValue(name, value);
                }
            }
        }
        catch (Exception e) {
            String msg = e.getMessage();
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

    public boolean
    isQuoted() {
        boolean retVal = false;
        try {
            retVal = quoted;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    public boolean
    isOptional() {
        boolean retVal = false;
        try {
            retVal = optional;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    public boolean
    isFlagged() {
        boolean retVal = false;
        try {
            retVal = flagged;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    public String
    toXmlDefault() {
        String retVal = null;
        try {
            // Optional and not flagged gives the bare name; flagged and not optional gives the
            // desc form; both or neither give name and value. Characteristic calls this only when
            // neither quoted nor flagged is set, so there only optional matters.
            if (optional && !flagged) {
                retVal = XmlUtil.optionalName(name);
            }
            else if (!optional && flagged) {
                retVal = XmlUtil.flaggedValue(name, desc);
            }
            else {
                retVal = XmlUtil.parmValue(name, value);
            }
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    public String
    toXmlWithValue() {
        String retVal = null;
        try {
            // Characteristic calls this only for quoted parameters, whose desc was read in the
            // constructor.
            retVal = XmlUtil.namedValueWithDesc(name, value, desc);
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    public String
    toXmlDesc() {
        String retVal = null;
        try {
            retVal = XmlUtil.flaggedValue(name, desc);
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }

    @Override
    public String
    toString() {
        String retVal = null;
        try {
            retVal = "Parm: name=" + name + ", value=" + value;
        }
        catch (Exception e) {
            String msg = e.getMessage();
        }

        return retVal;
    }
}
