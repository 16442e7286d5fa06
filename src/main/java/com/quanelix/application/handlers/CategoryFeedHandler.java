package com.quanelix.application.handlers;

import com.quanelix.application.beans.GroupContainer;
import com.quanelix.application.beans.LabeledValue;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a list of GroupContainer objects. A title element names the category when it is outside
 * an lst element and sets an item's label when it is inside one; an item's tel is its value and
 * its link its unit, as LinkListAdapter reads them.
 */
public class CategoryFeedHandler extends DefaultHandler {
	CharArrayWriter buffer = new CharArrayWriter();
	public ArrayList<GroupContainer> categories = new ArrayList<GroupContainer>();

	GroupContainer currentCategory = new GroupContainer();
	ArrayList<LabeledValue> items = new ArrayList<LabeledValue>();
	LabeledValue currentItem = new LabeledValue();
	/**
	 * inList is set when lst opens and cleared when it closes, so a nested lst would end the list
	 * state early.
	 */
	boolean inList;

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
		// The same tag name goes to different fields depending on inList, so the checks must keep
		// testing inList together with the name.
		if (localName.equals("title") && !inList)
			currentCategory.setName(buffer.toString());
		else if (localName.equals("title") && inList)
			currentItem.setLabel(buffer.toString());
		else if (localName.equals("tel") && inList)
			currentItem.setValue(buffer.toString());
		else if (localName.equals("link") && inList)
			currentItem.setUnit(buffer.toString());
		else if (localName.equals("item") && inList) {
			items.add(currentItem);
			currentItem = new LabeledValue();
		} else if (localName.equals("lst"))
			inList = false;
		else if (localName.equals("category") && !inList) {
			// The same items list is handed over and then replaced, so categories never share an
			// item list.
			currentCategory.setGroups(items);
			items = new ArrayList<LabeledValue>();
			categories.add(currentCategory);
			currentCategory = new GroupContainer();
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("lst"))
			inList = true;
		// The reset comes after the lst check, and only element text is collected, never
		// attributes.
		this.buffer.reset();
	}
}
