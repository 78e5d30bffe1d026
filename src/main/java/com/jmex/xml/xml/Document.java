package com.jmex.xml.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A simple wrapper around the DOM (javax.xml.parsers) classes.
 */
public abstract class Document implements Serializable {

    /** A maker for making all parsers. */
    private static DocumentBuilderFactory factory = null;
    /** A parser for parsing XML stuff. */

    private static DocumentBuilder builder = null;

    private static boolean a_4 = false;

    /**
     * Controls creating the parser.
     * @return the builder.
     */
    private static synchronized DocumentBuilder getBuilder() {
        // Builds one shared factory and builder on first use and reuses them for every parse;
        // synchronized so concurrent first calls cannot create two builders.
        try {
            if (builder == null) {
                if (factory == null) {
                    factory = DocumentBuilderFactory.newInstance();
                    factory.setIgnoringElementContentWhitespace(true);
                    // Namespace awareness gives elements a non-null local name, which the name
                    // matching in Node depends on.
                    factory.setNamespaceAware(true);
                }
                builder = factory.newDocumentBuilder();
                builder.setErrorHandler(new ErrorHandler() {

                    // Warnings are dropped silently, while errors and fatal errors abort the parse
                    // as an unchecked XmlException.
                    public void warning(final SAXParseException e) {
                    }

                    public void error(final SAXParseException e) {
                        throw new XmlException(e);
                    }

                    public void fatalError(final SAXParseException e) {
                        throw new XmlException(e);
                    }
                });
                // external entities and DTDs are never loaded
                builder.setEntityResolver(new EntityResolver() {

                    public InputSource resolveEntity(final String publicId, final String systemId) {
                        // Returning an empty reader rather than null keeps the parser from opening
                        // the systemId itself.
                        return new InputSource(new StringReader(""));
                    }
                });
            }
        } catch (final ParserConfigurationException e) {
            throw new XmlException(e);
        }
        return builder;
    }

    /**
     * Parses a stream.
     * @param stream The stream
     * @return The node at the root of the document.
     */
    public static synchronized org.w3c.dom.Node parse(final InputStream stream) {
        try {
            // Returns the root element, not the DOM Document. The builder is shared, so parses
            // run one at a time.
            return getBuilder().parse(stream).getDocumentElement();
        } catch (final SAXException e) {
            throw new XmlException(e);
        } catch (final IOException e) {
            throw new XmlException(e);
        }
    }
}
