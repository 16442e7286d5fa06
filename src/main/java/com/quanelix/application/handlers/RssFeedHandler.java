/*
 * Collects RSS items: fields are set on the current Settings2 object as their end tags arrive, and
 * an item end tag appends that object to items and starts a new one.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.beans.Settings2;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the parsing of RSS feed items.
 */
public class RssFeedHandler extends DefaultHandler {
	CharArrayWriter buffer = new CharArrayWriter();
	public ArrayList<Settings2> items = new ArrayList<Settings2>();
	/**
	 * Fields read outside any item, such as a channel title, land in this object too and carry
	 * into the first item unless that item supplies its own value.
	 */
	private Settings2 current = new Settings2();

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
		// These are separate if statements rather than an else-if chain; the names are distinct,
		// so at most one runs per end tag.
		if (localName.equals("title"))
			current.setTitle(buffer.toString());
		if (localName.equals("link"))
			current.setLink(buffer.toString());
		if (localName.equals("pubDate"))
			current.setPubDate(buffer.toString());
		if (localName.equals("description"))
			current.setDescription(buffer.toString());
		if (localName.equals("image"))
			current.setImage(buffer.toString());
		if (localName.equals("isExternal"))
			current.setFlag(buffer.toString());
		if (localName.equals("item")) {
			items.add(current);
			current = new Settings2();
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		this.buffer.reset();
	}
}
