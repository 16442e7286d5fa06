/*
 * Replaces android.util.Xml.parse(String, ContentHandler) under Robolectric. It builds a
 * namespace-aware SAX reader from the JDK's built-in factory, attaches the handler and parses the
 * string. SAX errors from bad XML reach the caller unchanged.
 */
package com.quanelix.host;

import android.util.Xml;
import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host set-up for Robolectric: android.util.Xml.parse(String, ContentHandler) runs Android's native expat
 * reader, which the host JVM lacks. This does what the platform's own host variant does: a namespace-aware
 * SAX reader (so handlers get each element's localName) fed the string. Registered in robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            // A new factory is made on every call, so no settings are shared between parses.
            SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            // The text is read as characters from a StringReader, so any encoding named in the XML
            // declaration plays no part.
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (IOException | ParserConfigurationException e) {
            // A StringReader does not fail on I/O, and the parser configuration is fixed, so
            // either failure is reported as an AssertionError rather than the declared
            // SAXException.
            throw new AssertionError(e);
        }
    }
}
