package com.elbetec.praxis_app.utils;

import xml.XmlNode;

public class XMLHelper {

    /** An error the server reported in its XML answer. */
    public static class XmlException extends Exception {
        public final int code;

        public XmlException(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The error of an answer that is, or holds, an &lt;error&gt; element (its &lt;message&gt; or
     * its text, and its &lt;code&gt;), or null when the answer reports none.
     */
    public static XmlException responseError(XmlNode node) {
        XmlNode error = "error".equals(node.name) ? node : node.getChild("error");
        if (error == null) return null;
        String message = error.hasValue() ? error.value : error.getValue("message");
        int code;
        try {
            code = Integer.parseInt(error.getValue("code"));
        } catch (NumberFormatException e) {
            code = 0;
        }
        return new XmlException(message, code);
    }
}
