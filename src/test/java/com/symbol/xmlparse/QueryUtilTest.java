/*
 * The rules that the service's replies rest on: each element form read and written back unchanged
 * by Characteristic, the error conversions, and query results put in place of their queries.
 */
package com.symbol.xmlparse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks Characteristic and QueryUtil without the service.
 */
public class QueryUtilTest
{
    /**
     * One of each form, including a parm-error without value and characteristic-errors without
     * version, with attributes in the writers' order, because toXml's string is compared directly
     * rather than serialised through the transformer.
     */
    private static final String FORMS = "<characteristic type=\"A\" version=\"1.0\">"
            + "<parm name=\"p\" value=\"v\"/><parm-query name=\"q\"/>"
            + "<parm-error name=\"e\" value=\"v\" desc=\"d\"/><parm-error name=\"f\" desc=\"d\"/>"
            + "<characteristic-query type=\"B\"/>"
            + "<characteristic-query type=\"C\"><parm name=\"p\" value=\"v\"/></characteristic-query>"
            + "<characteristic-error type=\"D\" version=\"2\" desc=\"d\"><parm name=\"p\" value=\"v\"/></characteristic-error>"
            + "<characteristic-error type=\"E\" desc=\"d\"/>"
            + "<characteristic-error type=\"F\" desc=\"d\"><parm name=\"p\" value=\"v\"/></characteristic-error>"
            + "<characteristic type=\"G\"><parm name=\"p\" value=\"v\"/></characteristic>"
            + "</characteristic>";

    /**
     * Wraps characteristics in the provisioning root that QueryUtil scans.
     */
    private static String doc(String characteristics) {
        return "<wap-provisioningdoc>" + characteristics + "</wap-provisioningdoc>";
    }

    @Test
    public void everyFormIsWrittenBackUnchanged() {
        // The root element of FORMS itself is the characteristic read.
        Characteristic tree = new Characteristic(new XmlParser(), new XmlUtil(FORMS).doc.getDocumentElement());
        // The arguments name no type or parameter present here, so both writers must return the
        // input as it came.
        assertEquals(FORMS, tree.toXml("none", "x"));
        assertEquals(FORMS, tree.toXmlWithParms("none", "x", "y"));
    }

    @Test
    public void errorConversions() {
        // The Other characteristic comes first, to show that only HostsMgr is converted and that
        // it keeps its place.
        XmlUtil request = new XmlUtil(doc("<characteristic type=\"Other\"/>"
                + "<characteristic type=\"HostsMgr\" version=\"4.2\"><parm name=\"A\" value=\"1\"/><parm-query name=\"B\"/></characteristic>"));
        XmlUtil error = QueryUtil.createErrorResponse(request, "HostsMgr", "bad");
        assertEquals(doc("<characteristic type=\"Other\"/><characteristic-error desc=\"bad\" type=\"HostsMgr\" version=\"4.2\">"
                + "<parm name=\"A\" value=\"1\"/><parm-query name=\"B\"/></characteristic-error>"), error.toString());
        // addParamError edits error in place; the parm-query B becomes a parm-error, and its value
        // "<B>" comes out escaped.
        assertEquals(doc("<characteristic type=\"Other\"/><characteristic-error desc=\"bad\" type=\"HostsMgr\" version=\"4.2\">"
                + "<parm name=\"A\" value=\"1\"/><parm-error desc=\"no\" name=\"B\" value=\"&lt;B&gt;\"/></characteristic-error>"),
                QueryUtil.addParamError(error, "HostsMgr", "B", "<B>", "no"));
        // With a null document the error characteristic is built from an empty root, and
        // applyVersion then adds version 5.1.
        assertEquals(doc("<characteristic-error desc=\"Query Error\" type=\"HostsMgr\" version=\"5.1\">"
                + "<parm-error desc=\"d\" name=\"Reason\" value=\"Not Found\"/></characteristic-error>"),
                QueryUtil.applyVersion(QueryUtil.createErrorCharacteristic(null, "HostsMgr", "Query Error",
                        new String[] {"Reason"}, new String[] {"Not Found"}, new String[] {"d"}), "HostsMgr", "5.1").toString());
    }

    @Test
    public void queryResultsReplaceTheirQueries() {
        // The value " a " keeps its spaces through the round trip.
        XmlUtil request = new XmlUtil(doc("<characteristic type=\"HostsMgr\"><parm name=\"HOSTNAME\" value=\" a \"/>"
                + "<parm-query name=\"VERSION\"/><parm-query name=\"HOSTNAME\"/></characteristic>"));
        String[] names = QueryUtil.getQueryNames(request, "HostsMgr");
        // The null result leaves the HOSTNAME query unchanged, and the HOSTNAME parm is untouched
        // because only parm-query elements are renamed.
        assertEquals(doc("<characteristic type=\"HostsMgr\"><parm name=\"HOSTNAME\" value=\" a \"/>"
                + "<parm name=\"VERSION\" value=\"1.0\"/><parm-query name=\"HOSTNAME\"/></characteristic>"),
                QueryUtil.buildResultString(request, names, new String[] {"1.0", null}));
    }
}
