/*
 * A SAXParserFactory that forwards every setting and every parser request to the JDK's built-in
 * factory. It turns namespace awareness on at construction, so the parsers it gives report each
 * element's localName by default. A caller may still switch namespace awareness, validation or
 * features off or on, and the change goes straight to the inner factory.
 */
package com.quanelix.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host set-up for Robolectric: Android's SAXParserFactory.newInstance() gives parsers that process namespaces
 * (its ExpatReader reports each element's localName), the JDK's does not unless asked. The app's SAX handlers
 * match on localName, so the JVM that hosts the app gets a factory that behaves as Android's does.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance always gives the JDK's built-in factory and skips the configured-factory
     * lookup. If this class is itself the configured factory, that lookup would come back here.
     */
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Only the default changes; a later setNamespaceAware(false) from a caller still takes
        // effect.
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, org.xml.sax.SAXException {
        // Each parser is created with the inner factory's settings at the time of the call.
        return factory.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        factory.setNamespaceAware(awareness);
    }

    @Override
    public boolean isNamespaceAware() {
        return factory.isNamespaceAware();
    }

    @Override
    public void setValidating(boolean validating) {
        factory.setValidating(validating);
    }

    @Override
    public boolean isValidating() {
        return factory.isValidating();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
