/*
 * Extracts up to three loan rates from a document in which a title's text decides where later
 * value and description text goes. A title of Used Car Loan selects the category, a later rate1,
 * rate2 or rate3 title picks the slot, and each value or description end tag writes into that
 * slot; any other title clears both. For the titles Used Car Loan and rate2 followed by a value of
 * 4.5, rate2Value becomes 4.5.
 */
package com.quanelix.application.handlers;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the SAX handler used to parse the Loan Rate XML document and extract
 * the loan rate values, as well as their description.
 */
public class LoanRateHandler extends DefaultHandler {
	/**
	 * Either personal or empty; rate titles move rateIndex only while it is personal.
	 */
	private String category;
	private CharArrayWriter buffer;
	/**
	 * 0 means no slot, so value and description text is dropped until a rate title under the
	 * personal category sets it to 1, 2 or 3.
	 */
	private int rateIndex;
	public String title;
	public String rate1Value = "";
	public String rate2Value = "";
	public String rate3Value = "";
	public String rate1Description = "";
	public String rate2Description = "";
	public String rate3Description = "";

	public LoanRateHandler() {
		this.category = "";
		this.rateIndex = 0;
		buffer = new CharArrayWriter();
	}

	@Override
	public void characters(char[] buffer, int start, int length)
			throws SAXException {
		this.buffer.write(buffer, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String buf = "";
		if (localName.equals("title")) {
			buf = this.buffer.toString();
			if (buf.equals("Used Car Loan"))
				category = "personal";
			else if (buf.equals("rate1")) {
				// A rate title under any other category leaves rateIndex as it was rather than
				// clearing it.
				if (category.equals("personal"))
					rateIndex = 1;
			} else if (buf.equals("rate2")) {
				if (category.equals("personal"))
					rateIndex = 2;
			} else if (buf.equals("rate3")) {
				if (category.equals("personal"))
					rateIndex = 3;
			} else {
				category = "";
				rateIndex = 0;
			}
		}

		if (localName.equals("value")) {
			if (rateIndex == 1)
				rate1Value = this.buffer.toString();
			else if (rateIndex == 2)
				rate2Value = this.buffer.toString();
			else if (rateIndex == 3)
				rate3Value = this.buffer.toString();
		}

		if (localName.equals("description")) {
			if (rateIndex == 1)
				rate1Description = this.buffer.toString();
			else if (rateIndex == 2)
				rate2Description = this.buffer.toString();
			else if (rateIndex == 3)
				rate3Description = this.buffer.toString();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		title = "";
		buffer.reset();
	}
}
