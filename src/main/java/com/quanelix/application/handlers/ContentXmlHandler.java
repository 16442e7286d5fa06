package com.quanelix.application.handlers;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Used to parse xml responses for content, stylesheet and error details.
 */
public class ContentXmlHandler extends DefaultHandler {
	/**
	 * content and stylesheet start empty and are cleared only when their own start tag is read, so
	 * they keep their value while later elements are parsed.
	 */
	public String content = "";
	public String stylesheet = "";
	/**
	 * The error fields start empty rather than null, so callers can compare them without a null
	 * check.
	 */
	public String errorId = "";
	public String errorMsg = "";
	private CharArrayWriter buffer = new CharArrayWriter();

	@Override
	public void characters(char[] buffer, int start, int length)
			throws SAXException {

		this.buffer.write(buffer, start, length);

	}

	@Override
	public void endElement(String uri, String localName, String qName)

	throws SAXException {

		if (localName.equals("content"))
			content = buffer.toString();
		else if (localName.equals("stylesheet"))
			stylesheet = buffer.toString();
		else if (localName.equals("ErrorId"))
			errorId = buffer.toString();
		else if (localName.equals("ErrorMsg"))
			errorMsg = buffer.toString();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
			throws SAXException {
		// Only the content or stylesheet start tag clears the value it is about to read.
		if (localName.equals("content"))
			content = "";
		else if (localName.equals("stylesheet"))
			stylesheet = "";

		buffer.reset();
	}

}
