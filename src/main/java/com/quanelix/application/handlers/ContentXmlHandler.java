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
	 * content and stylesheet are cleared on every start tag, so they only keep a value when their
	 * element is the last one opened before parsing ends.
	 */
	public String content;
	public String stylesheet;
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
		// Any later start tag, even one nested after the content element has closed, wipes the
		// content and stylesheet already read.
		content = "";
		stylesheet = "";

		buffer.reset();
	}

}
