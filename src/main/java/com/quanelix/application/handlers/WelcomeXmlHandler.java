/*
 * Gathers the trimmed text of every "cap" element. startElement clears the buffer, characters
 * fills it, and endElement copies it out when a "cap" closes.
 */
package com.quanelix.application.handlers;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the welcome enquiry: every "cap" cell text goes into values in document order, and the
 * first one, "Welcome NAME.Last login on DATE", is also kept as message.
 */
public class WelcomeXmlHandler extends DefaultHandler {
	CharArrayWriter buffer = new CharArrayWriter();
	/**
	 * Stays null when no "cap" element appears, so callers must check for null.
	 */
	public String message;
	public ArrayList<String> values = new ArrayList<String>();

	@Override
	public void characters(char[] buffer, int start, int length)
			throws SAXException {
		super.characters(buffer, start, length);
		this.buffer.write(buffer, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("cap")) {
			String text = buffer.toString().trim();
			// Only the first cap finds this null, so later caps never change it; an empty first
			// cap still sets it to "".
			if (message == null)
				message = text;
			// The first cap is added too, so when any cap exists, values.get(0) equals message.
			values.add(text);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		this.buffer.reset();
	}
}
