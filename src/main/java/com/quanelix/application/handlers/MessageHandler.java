/*
 * Collects element text in one shared buffer and copies it into a public field when one of three
 * known elements closes. startElement clears the buffer and characters appends to it. Each field
 * therefore gets the text read since the most recent opening tag. The fields are meant to be read
 * after the parse returns.
 */
package com.quanelix.application.handlers;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply to a secure-message request: the toolbar message into status, and the first
 * error's field name and text into errorTitle and errorDetail. message carries the same error text,
 * so it stays empty when the request went through.
 */
public class MessageHandler extends DefaultHandler {
	/**
	 * One buffer serves the whole document; it holds the text of the element being read at the
	 * moment.
	 */
	CharArrayWriter buffer = new CharArrayWriter();
	/**
	 * All start empty rather than null, so callers can compare them without a null check.
	 */
	public String status = "";
	public String errorTitle = "";
	public String errorDetail = "";
	public String message = "";

	@Override
	public void characters(char[] buffer, int start, int length)
			throws SAXException {
		super.characters(buffer, start, length);
		// Appends rather than replaces, because the parser may hand over one text node in several
		// chunks.
		this.buffer.write(buffer, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Same flattened names as SettingsXmlHandler reads.
		if (localName.equals("toolbarsmessagesmsg1"))
			status = buffer.toString();
		else if (localName.equals("MainTopic2tserrorserror1fn"))
			errorTitle = buffer.toString();
		else if (localName.equals("MainTopic2tserrorserror1errormessage")) {
			// If an element of this name appears more than once, the last one overwrites both
			// fields.
			errorDetail = buffer.toString();
			message = buffer.toString();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Cleared at every opening tag, so a parent's text before a child element is dropped.
		this.buffer.reset();
	}
}
