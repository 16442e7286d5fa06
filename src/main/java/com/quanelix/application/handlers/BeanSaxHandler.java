package com.quanelix.application.handlers;

import com.quanelix.application.beans.TabValues;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one TabValues bean from element texts, keyed by local name; a later
 * element with the same name overwrites the earlier value.
 */
public class BeanSaxHandler extends DefaultHandler{

	/**
	 * Holds the text of the element being read; startElement clears it, so every character chunk
	 * since the last opening tag accumulates here.
	 */
	CharArrayWriter buffer;
	
	/**
	 * Result of the parse; one bean per handler, so a handler instance serves one document.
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
		// The parser may deliver an element's text in several calls, so chunks are appended rather
		// than assigned.
		buffer.write(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// This check has an empty body, so a "tabfn2" element sets nothing on the bean.
		if(localName.equals("tabfn2"));
		// The companyId and key checks are separate ifs, not part of the else-if chain that starts
		// at "header"; each matches on its own.
		if(localName.equals("companyId"))
			bean.setCompanyId(buffer.toString());
		if(localName.equals("key"))
			bean.setKey(buffer.toString());
		// Names are compared exactly and case-sensitively against the local name, so a namespace
		// prefix or different casing leaves the field unset.
		if(localName.equals("header"))
			bean.setHeader(buffer.toString());
		else if(localName.equals("tabv1"))
			bean.setTabValue1(buffer.toString());
		else if(localName.equals("tabv1.3"))
			bean.setTabValue1Dot3(buffer.toString());
		else if(localName.equals("tabv2"))
			bean.setTabValue2(buffer.toString());
		else if(localName.equals("tabv2.3"))
			bean.setTabValue2Dot3(buffer.toString());
		else if(localName.equals("tabv3"))
			bean.setTabValue3(buffer.toString());
		else if(localName.equals("tabv3.1"))
			bean.setTabValue3Dot1(buffer.toString());
		else if(localName.equals("tabfn4"))
			bean.setTabFn4(buffer.toString());
		else if(localName.equals("tabv4"))
			bean.setTabValue4(buffer.toString());
		else if(localName.equals("tabv5"))
			bean.setTabValue5(buffer.toString());
		else if(localName.equals("tabv6"))
			bean.setTabValue6(buffer.toString());
		else if(localName.equals("tabv7"))
			bean.setTabValue7(buffer.toString());
		else if(localName.equals("tabv8"))
			bean.setTabValue8(buffer.toString());
		else if(localName.equals("tabv7.1"))
			bean.setTabValue7Dot1(buffer.toString());
		else if(localName.equals("tabv9"))
			bean.setTabValue9(buffer.toString());
		else if(localName.equals("tabv11"))
			bean.setTabValue11(buffer.toString());
		else if(localName.equals("tabv12"))
			bean.setTabValue12(buffer.toString());
		else if(localName.equals("tabv13"))
			bean.setTabValue13(buffer.toString());
		else if(localName.equals("tabv14"))
			bean.setTabValue14(buffer.toString());
		else if(localName.equals("tabv15"))
			bean.setTabValue15(buffer.toString());
		else if(localName.equals("tabv16"))
			bean.setTabValue16(buffer.toString());
		else if(localName.equals("tabv17"))
			bean.setTabValue17(buffer.toString());
		else if(localName.equals("tabv18"))
			bean.setTabValue18(buffer.toString());
		else if(localName.equals("tabv19"))
			bean.setTabValue19(buffer.toString());
		else if(localName.equals("tabv20"))
			bean.setTabValue20(buffer.toString());
		else if(localName.equals("tabv21"))
			bean.setTabValue21(buffer.toString());
		else if(localName.equals("tabv23"))
			bean.setTabValue23(buffer.toString());
		else if(localName.equals("tabv24"))
			bean.setTabValue24(buffer.toString());
		else if(localName.equals("tabv25"))
			bean.setTabValue25(buffer.toString());
		else if(localName.equals("tabv26"))
			bean.setTabValue26(buffer.toString());
		else if(localName.equals("tabv10"))
			bean.setTabValue10(buffer.toString());
		else if(localName.equals("tabv10.1"))
			bean.setTabValue10Dot1(buffer.toString());
		else if(localName.equals("tabv2.1.2"))
			bean.setTabValue2Dot1Dot2(buffer.toString());
		else if(localName.equals("tabv2.2.2"))
			bean.setTabValue2Dot2Dot2(buffer.toString());
		else if(localName.equals("tabv2.3.2"))
			bean.setTabValue2Dot3Dot2(buffer.toString());
		else if(localName.equals("tabv2.4.2"))
			bean.setTabValue2Dot4Dot2(buffer.toString());
		else if(localName.equals("tabv2.5.2"))
			bean.setTabValue2Dot5Dot2(buffer.toString());
		else if(localName.equals("tabv2.6.2"))
			bean.setTabValue2Dot6Dot2(buffer.toString());
		else if(localName.equals("tabv2.7.2"))
			bean.setTabValue2Dot7Dot2(buffer.toString());
		else if(localName.equals("tabv2.8.2"))
			bean.setTabValue2Dot8Dot2(buffer.toString());
		else if(localName.equals("tabv3.1.2"))
			bean.setTabValue3Dot1Dot2(buffer.toString());
		else if(localName.equals("tabv3.2.2"))
			bean.setTabValue3Dot2Dot2(buffer.toString());
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Reset on every opening tag: for a parent element, its end tag sees only the text after
		// its last child opened.
		buffer.reset();
	}

	
}
