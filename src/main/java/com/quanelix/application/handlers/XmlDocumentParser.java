/*
 * Builds a DOM Document from an input stream, with loading of external entities switched off where
 * the platform parser supports it.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.utils.HttpUtils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Reads a whole server response into a DOM, so a task can walk the "window" element node by node
 * and write the document back out for its SAX handlers. Whitespace text nodes are kept, so in a
 * window a field label is followed two nodes later by its value.
 */
public class XmlDocumentParser {

	/**
	 * Throws on a null stream or a document that does not parse; the callers catch and log it.
	 */
	public Document parse(InputStream input) throws Exception {
		// A new factory on every call, so no parser settings are shared between parses.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// As with the SAX readers, the response may not pull in outside content. A platform
		// parser that does not know these features loads no outside entities anyway.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Logged and ignored, so parsing still goes ahead when a feature is unsupported.
			HttpUtils.logError(e);
		}
		// Entity references stay as nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Reads the stream through to the end.
		return builder.parse(input);
	}
}
