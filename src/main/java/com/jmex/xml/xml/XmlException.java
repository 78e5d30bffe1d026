package com.jmex.xml.xml;

/**
 * Unchecked error of the XML wrapper: a parse or setup failure, or a bad node lookup.
 */
public class XmlException extends RuntimeException {

    public XmlException(final String message) {
        super(message);
    }

    public XmlException(final Throwable cause) {
        super(cause);
    }
}
