/*
 * Parses a settings document into a Translations object and saves two values straight into user
 * preferences while parsing. End tags copy the text since the last start tag into the matching
 * Translations setter. A window start tag arms the header branch so that only a header closed
 * after it is kept. The tabv0.6.2 and tabv0.1.2 values are saved through UserPreferences for the
 * given activity.
 */
package com.quanelix.application.handlers;

import android.app.Activity;

import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsXmlHandler extends DefaultHandler {
	CharArrayWriter buffer;
	public com.quanelix.application.beans.Translations data;
	/**
	 * Set only by the Activity constructor; the no-argument constructor leaves it null and passes
	 * that to UserPreferences.getInstance.
	 */
	Activity activity;
	/**
	 * A plain flag, not a depth counter: any window start tag sets it, and the first header end
	 * tag after it clears it.
	 */
	boolean inWindow;

	public SettingsXmlHandler() {
		buffer = new CharArrayWriter();
		data = new com.quanelix.application.beans.Translations();
	}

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
		// A header end tag without a pending window matches no later branch, so its text is
		// dropped.
		if (localName.equals("header") && inWindow) {
			data.setHeader(buffer.toString());
			inWindow = false;
		} else if (localName.equals("keyName"))
			data.setKeyName(buffer.toString());
		else if (localName.equals("key"))
			data.setKey(buffer.toString());
		else if (localName.equals("MainTopic2tserrors"))
			data.setErrors(buffer.toString());
		else if (localName.equals("MainTopic2tserrorserror1"))
			data.setError1(buffer.toString());
		else if (localName.equals("MainTopic2tserrorserror1errormessage"))
			data.setErrorMessage(buffer.toString());
		else if (localName.equals("toolbarsmessagesmsg1"))
			data.setToolbarMessage1(buffer.toString());
		else if (localName.equals("MainTopic4tsoverridesoverride1Text"))
			data.setOverride1Text(buffer.toString());
		else if (localName.equals("MainTopic4tsoverridesoverride2Text"))
			data.setOverride2Text(buffer.toString());
		else if (localName.equals("MainTopic2tserrorserror1fn"))
			data.setErrorFn(buffer.toString());
		else if (localName.equals("toolbarsmessages"))
			data.setToolbarMessages(buffer.toString());
		else if (localName.equals("MainTopic4tsoverridesAcceptAction"))
			data.setAcceptAction(buffer.toString());
		else if (localName.equals("MainTopic4ts"))
			data.setMainTopic4ts(buffer.toString());
		else if (localName.equalsIgnoreCase("tabv0.6.2")) {
			// Failures while saving are logged and swallowed, so parsing continues with the next
			// element.
			try {
				UserPreferences.getInstance(activity).saveChequeBookDesign(
						buffer.toString());
			} catch (Exception e) {
				
				HttpUtils.logError(e);
			}
		} else if (localName.equalsIgnoreCase("tabv0.1.2")) {
			try {
				UserPreferences.getInstance(activity).saveChequeBookStatus(
						buffer.toString());
			} catch (Exception e) {

				HttpUtils.logError(e);
			}
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		this.buffer.reset();
		if (localName.equals("window"))
			inWindow = true;
	}

	public SettingsXmlHandler(Activity activity) {
		this.activity = activity;
		buffer = new CharArrayWriter();
		data = new com.quanelix.application.beans.Translations();
	}
}
