/*
 * Fills one TabValues object from a flat XML document by matching element names. The SAX parser
 * calls startElement, characters and endElement in document order. startElement empties the shared
 * buffer, characters appends text to it, and endElement copies the buffer into the TabValues
 * setter chosen for that element's local name. Names that match no branch are ignored, and a name
 * that appears twice keeps its last value. The caller reads the public data field once parsing is
 * done.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.beans.TabValues;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyConfigHandler extends DefaultHandler {
	/**
	 * Because this buffer is reset at every start tag, at an end tag it holds only the text since
	 * the most recent start tag. An element with child elements therefore yields its last child's
	 * text plus whatever follows it.
	 */
	CharArrayWriter buffer = new CharArrayWriter();
	/**
	 * Filled in place during parsing; reusing the handler for a second document overwrites the
	 * matching values and keeps the rest.
	 */
	public TabValues data = new TabValues();

	@Override
	public void characters(char[] buffer, int start, int length)
			throws SAXException {
		super.characters(buffer, start, length);
		// Appends rather than assigns, since a parser may deliver one element's text over several
		// calls.
		this.buffer.write(buffer, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// company, companyId and key are tested in separate if statements before the else-if
		// chain; all names are distinct, so at most one setter runs per end tag.
		if (localName.equals("company"))
			data.setTabValueLowerX(buffer.toString());
		if (localName.equals("companyId"))
			data.setTabValueLowerY(buffer.toString());
		if (localName.equals("key"))
			data.setTabValueA(buffer.toString());
		// Tag names and setter names follow different patterns, for example tabv2.3 goes to
		// setTabValueE and tabfn4 to setTabValueLowerN, so changes must follow this table rather
		// than the names. Matching is exact and case-sensitive on the local name, which a SAX
		// parser fills in only when it is namespace aware.
		if (localName.equals("header"))
			data.setTabValueLowerM(buffer.toString());
		else if (localName.equals("tabv1"))
			data.setTabValue1(buffer.toString());
		else if (localName.equals("tabv1.3"))
			data.setTabValue1Dot3(buffer.toString());
		else if (localName.equals("tabv2"))
			data.setTabValue2(buffer.toString());
		else if (localName.equals("tabv2.3"))
			data.setTabValueE(buffer.toString());
		else if (localName.equals("tabv3"))
			data.setTabValueF(buffer.toString());
		else if (localName.equals("tabv3.1"))
			data.setTabValueLowerP(buffer.toString());
		else if (localName.equals("tabfn4"))
			data.setTabValueLowerN(buffer.toString());
		else if (localName.equals("tabv4"))
			data.setTabValueLowerO(buffer.toString());
		else if (localName.equals("tabv5"))
			data.setTabValue5(buffer.toString());
		else if (localName.equals("tabv6"))
			data.setTabValueH(buffer.toString());
		else if (localName.equals("tabv7"))
			data.setTabValueI(buffer.toString());
		else if (localName.equals("tabv8"))
			data.setTabValueLowerJ(buffer.toString());
		else if (localName.equals("tabv7.1"))
			data.setTabValueLowerK(buffer.toString());
		else if (localName.equals("tabv9"))
			data.setTabValueLowerL(buffer.toString());
		else if (localName.equals("tabv11"))
			data.setTabValueK(buffer.toString());
		else if (localName.equals("tabv12"))
			data.setTabValueL(buffer.toString());
		else if (localName.equals("tabv13"))
			data.setTabValueM(buffer.toString());
		else if (localName.equals("tabv14"))
			data.setTabValueN(buffer.toString());
		else if (localName.equals("tabv15"))
			data.setTabValueO(buffer.toString());
		else if (localName.equals("tabv16"))
			data.setTabValueP(buffer.toString());
		else if (localName.equals("tabv17"))
			data.setTabValueQ(buffer.toString());
		else if (localName.equals("tabv18"))
			data.setTabValueR(buffer.toString());
		else if (localName.equals("tabv19"))
			data.setTabValueS(buffer.toString());
		else if (localName.equals("tabv20"))
			data.setTabValueT(buffer.toString());
		else if (localName.equals("tabv21"))
			data.setTabValueU(buffer.toString());
		else if (localName.equals("tabv23"))
			data.setTabValueV(buffer.toString());
		else if (localName.equals("tabv24"))
			data.setTabValueW(buffer.toString());
		else if (localName.equals("tabv25"))
			data.setTabValueX(buffer.toString());
		else if (localName.equals("tabv26"))
			data.setTabValueY(buffer.toString());
		else if (localName.equals("tabv10"))
			data.setTabValue10(buffer.toString());
		else if (localName.equals("tabv10.1"))
			data.setTabValueJ(buffer.toString());
		else if (localName.equals("tabv2.1.2"))
			data.setTabValueZ(buffer.toString());
		else if (localName.equals("tabv2.2.2"))
			data.setTabValueA0(buffer.toString());
		else if (localName.equals("tabv2.3.2"))
			data.setTabValueB0(buffer.toString());
		else if (localName.equals("tabv2.4.2"))
			data.setTabValueC0(buffer.toString());
		else if (localName.equals("tabv2.5.2"))
			data.setTabValueD0(buffer.toString());
		else if (localName.equals("tabv2.6.2"))
			data.setTabValueE0(buffer.toString());
		else if (localName.equals("tabv2.7.2"))
			data.setTabValueF0(buffer.toString());
		else if (localName.equals("tabv2.8.2"))
			data.setTabValueG0(buffer.toString());
		else if (localName.equals("tabv3.1.2"))
			data.setTabValueH0(buffer.toString());
		else if (localName.equals("tabv3.2.2"))
			data.setTabValueI0(buffer.toString());
		else if (localName.equals("tabv8.1"))
			data.setTabValueJ0(buffer.toString());

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here, before any of the new element's text arrives, keeps a previous sibling's
		// text out of this element's value.
		this.buffer.reset();
	}
}
