/*
 * Fills one TabValues bean from a SAX parse of a flat document of named elements. startElement
 * clears the shared buffer, characters appends each text chunk to it, and endElement copies the
 * buffer into the bean setter chosen by the element's local name. The buffer is cleared only at
 * start tags, so a leaf element's end sees exactly its own text, while a parent's end sees only
 * the text that came after its last child began. Names with no matching branch are ignored, and a
 * name seen twice leaves the later text in the bean.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.beans.TabValues;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BeanSaxHandler extends DefaultHandler{

	/**
	 * Text gathered since the most recent start tag; all three callbacks share it, and it is never
	 * cleared at end tags.
	 */
	CharArrayWriter buffer;
	
	/**
	 * Result the caller reads once parsing ends; it is created once per handler, so parsing a
	 * second document with the same handler writes into the same bean.
	 */
	public TabValues bean;
	
	public BeanSaxHandler(){
		super();
		buffer = new CharArrayWriter();
		bean = new TabValues();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one text node in several chunks, so each chunk is appended rather
		// than replacing the buffer.
		buffer.write(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(localName.equals("tabfn2"));
		// The companyId and key tests are standalone ifs, so they are checked for every end tag
		// before the else-if chain that starts at header, which picks at most one setter.
		if(localName.equals("companyId"))
			bean.setTabValueLowerY(buffer.toString());
		if(localName.equals("key"))
			bean.setTabValueA(buffer.toString());
		if(localName.equals("header"))
			bean.setTabValueLowerM(buffer.toString());
		else if(localName.equals("tabv1"))
			bean.setTabValue1(buffer.toString());
		else if(localName.equals("tabv1.3"))
			bean.setTabValue1Dot3(buffer.toString());
		else if(localName.equals("tabv2"))
			bean.setTabValue2(buffer.toString());
		else if(localName.equals("tabv2.3"))
			bean.setTabValueE(buffer.toString());
		else if(localName.equals("tabv3"))
			bean.setTabValueF(buffer.toString());
		else if(localName.equals("tabv3.1"))
			bean.setTabValueLowerP(buffer.toString());
		else if(localName.equals("tabfn4"))
			bean.setTabValueLowerN(buffer.toString());
		else if(localName.equals("tabv4"))
			bean.setTabValueLowerO(buffer.toString());
		else if(localName.equals("tabv5"))
			bean.setTabValue5(buffer.toString());
		else if(localName.equals("tabv6"))
			bean.setTabValueH(buffer.toString());
		else if(localName.equals("tabv7"))
			bean.setTabValueI(buffer.toString());
		else if(localName.equals("tabv8"))
			bean.setTabValueLowerJ(buffer.toString());
		else if(localName.equals("tabv7.1"))
			bean.setTabValueLowerK(buffer.toString());
		else if(localName.equals("tabv9"))
			bean.setTabValueLowerL(buffer.toString());
		else if(localName.equals("tabv11"))
			bean.setTabValueK(buffer.toString());
		else if(localName.equals("tabv12"))
			bean.setTabValueL(buffer.toString());
		else if(localName.equals("tabv13"))
			bean.setTabValueM(buffer.toString());
		else if(localName.equals("tabv14"))
			bean.setTabValueN(buffer.toString());
		else if(localName.equals("tabv15"))
			bean.setTabValueO(buffer.toString());
		else if(localName.equals("tabv16"))
			bean.setTabValueP(buffer.toString());
		else if(localName.equals("tabv17"))
			bean.setTabValueQ(buffer.toString());
		else if(localName.equals("tabv18"))
			bean.setTabValueR(buffer.toString());
		else if(localName.equals("tabv19"))
			bean.setTabValueS(buffer.toString());
		else if(localName.equals("tabv20"))
			bean.setTabValueT(buffer.toString());
		else if(localName.equals("tabv21"))
			bean.setTabValueU(buffer.toString());
		else if(localName.equals("tabv23"))
			bean.setTabValueV(buffer.toString());
		else if(localName.equals("tabv24"))
			bean.setTabValueW(buffer.toString());
		else if(localName.equals("tabv25"))
			bean.setTabValueX(buffer.toString());
		else if(localName.equals("tabv26"))
			bean.setTabValueY(buffer.toString());
		else if(localName.equals("tabv10"))
			bean.setTabValue10(buffer.toString());
		else if(localName.equals("tabv10.1"))
			bean.setTabValueJ(buffer.toString());
		else if(localName.equals("tabv2.1.2"))
			bean.setTabValueZ(buffer.toString());
		else if(localName.equals("tabv2.2.2"))
			bean.setTabValueA0(buffer.toString());
		else if(localName.equals("tabv2.3.2"))
			bean.setTabValueB0(buffer.toString());
		else if(localName.equals("tabv2.4.2"))
			bean.setTabValueC0(buffer.toString());
		else if(localName.equals("tabv2.5.2"))
			bean.setTabValueD0(buffer.toString());
		else if(localName.equals("tabv2.6.2"))
			bean.setTabValueE0(buffer.toString());
		else if(localName.equals("tabv2.7.2"))
			bean.setTabValueF0(buffer.toString());
		else if(localName.equals("tabv2.8.2"))
			bean.setTabValueG0(buffer.toString());
		else if(localName.equals("tabv3.1.2"))
			bean.setTabValueH0(buffer.toString());
		else if(localName.equals("tabv3.2.2"))
			bean.setTabValueI0(buffer.toString());
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here rather than at end tags is what limits each element's value to its own
		// text; matching uses localName, which SAX fills only when the parser is namespace-aware.
		buffer.reset();
	}

	
}
