/*
 * Reads a login response into one ContactDetails object, matching element names without regard to
 * case. Each end tag copies the text gathered since the last start tag into a setter whose name
 * need not match the element, for example success goes to setAddress and companyId to setPhone.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.beans.ContactDetails;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginResponseHandler extends DefaultHandler {
	CharArrayWriter buffer = new CharArrayWriter();
	public ContactDetails data = new ContactDetails();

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
		if (localName.equalsIgnoreCase("success"))
			data.setAddress(buffer.toString());
		else if (localName.equalsIgnoreCase("user"))
			data.setName(buffer.toString());
		else if (localName.equalsIgnoreCase("release"))
			data.setCity(buffer.toString());
		else if (localName.equalsIgnoreCase("companyId"))
			data.setPhone(buffer.toString());
		else if (localName.equalsIgnoreCase("nextStage"))
			data.setZipCode(buffer.toString());
		else if (localName.equalsIgnoreCase("skin"))
			data.setEmail(buffer.toString());
		else if (localName.equalsIgnoreCase("windowtitle"))
			data.setWebsite(buffer.toString());
		else if (localName.equalsIgnoreCase("company")) {
			data.setCountry(buffer.toString());
			// The company text is also pushed into static state on both login task classes, so
			// parsing a response changes values shared beyond this handler, in the same end tag as
			// setCountry.
			LoginTask3.setCompanyId(buffer.toString());
			LoginTask2.setCompanyId(buffer.toString());
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		this.buffer.reset();
	}
}
