/*
 * A single pass fills several outputs at once. Every end tag records its text in values and
 * valueMap, columnheader elements set the row width, and row and cap elements fill row arrays.
 * Named result fields fill currentResult, and each caption closes one AccountDetail into results.
 * One shared buffer, cleared at each start tag, supplies all values, so a leaf element's end sees
 * its own text. Two field names are saved through UserPreferences instead of the bean, which needs
 * the Activity passed to the matching constructor.
 */
package com.quanelix.application.handlers;

import android.app.Activity;

import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//collects column headers, data rows, captions, footers and every element's text of a report document
public class ReportSaxHandler extends DefaultHandler{
	
	String[] currentRow;
	String[] spareRow;
	int columnCount;
	/**
	 * Next cap slot within currentRow; reset at each row start.
	 */
	int cellIndex;
	int rowCellIndex;
	
	public ArrayList<String[]> rows;
	
	String lastText;
	String lastKey;
	
	CharArrayWriter buffer;
	
	int rowNumber;

	public ArrayList<String[]> dataRows;
	public ArrayList<String> columnHeaders;

	public AccountDetail currentResult;
	public ArrayList<AccountDetail> results;
	public ArrayList<String[]> captionRows;
	public ArrayList<String> captions;

	public ArrayList<String> footers;
	
	public JSONObject values;
	public HashMap<String, String> valueMap;
	
	boolean flag;

	/**
	 * Only this constructor sets flag; the others leave it false, and all but the Activity one
	 * leave context null.
	 */
	public ReportSaxHandler(boolean clone){
		this.flag = clone;
		buffer = new CharArrayWriter();
		dataRows = new ArrayList<String[]>();
		columnHeaders = new ArrayList<String>();
		footers = new ArrayList<String>();
		currentResult = new AccountDetail();
		results = new ArrayList<AccountDetail>();
		captionRows = new ArrayList<String[]>();
		captions = new ArrayList<String>();
		values = new JSONObject();
		valueMap = new HashMap<String, String>();
	}
	
	public ReportSaxHandler(){
		buffer = new CharArrayWriter();
		dataRows = new ArrayList<String[]>();
		columnHeaders = new ArrayList<String>();
		currentResult = new AccountDetail();
		results = new ArrayList<AccountDetail>();
		captionRows = new ArrayList<String[]>();
		captions = new ArrayList<String>();
		footers = new ArrayList<String>();
		values = new JSONObject();
		valueMap = new HashMap<String, String>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buffer.write(ch, start, length);
	}
	
	Activity context;
	public ReportSaxHandler(Activity context){
		buffer = new CharArrayWriter();
		this.context = context;
		dataRows = new ArrayList<String[]>();
		columnHeaders = new ArrayList<String>();
		currentResult = new AccountDetail();
		results = new ArrayList<AccountDetail>();
		captionRows = new ArrayList<String[]>();
		captions = new ArrayList<String>();
		footers = new ArrayList<String>();
		values = new JSONObject();
		valueMap = new HashMap<String, String>();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		try {
			// Each end tag overwrites the entry for its name, so repeated names keep only the last
			// text; a JSONException from put is logged and the element is still handled below.
			values.put(localName, buffer.toString());
			valueMap.put(localName, buffer.toString());
		} catch (JSONException e) { HttpUtils.logError(e); }

		if(localName.equals("columnheader")){
			// columnCount counts the headers since the last columnheaders start and becomes the
			// length of each new row array.
			columnCount++;
			columnHeaders.add(buffer.toString());
		}
		else if(localName.equalsIgnoreCase("results"))
			currentResult.setResults(buffer.toString());
		else if(localName.equalsIgnoreCase("key"))
			currentResult.setKey(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv3"))
			currentResult.setTabValue3(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv1"))
			currentResult.setTabValue1(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv0.6.2")){
			try{
				// Any failure while saving, including one caused by a missing context, is caught
				// and logged so parsing continues.
				UserPreferences.getInstance(context).saveChequeBookDesign(buffer.toString());
			}catch (Exception e) { HttpUtils.logError(e); }
		}
		else if(localName.equalsIgnoreCase("tabv0.1.2")){
			try{
				UserPreferences.getInstance(context).saveChequeBookStatus(buffer.toString());
			}catch (Exception e) { HttpUtils.logError(e); }
		}
		else if(localName.equalsIgnoreCase("tabv4"))
			currentResult.setTabValue4(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv5"))
			currentResult.setTabValue5(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv7"))
			currentResult.setTabValue7(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv7.1"))
			currentResult.setTabValue7Dot1(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv8"))
			currentResult.setTabValue8(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv8.1"))
			currentResult.setTabValue8Dot1(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv9"))
			currentResult.setTabValue9(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv10"))
			currentResult.setTabValue10(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv10.1"))
			currentResult.setTabValue10Dot1(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv12"))
			currentResult.setTabValue12(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv6"))
			currentResult.setTabValue6(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv14"))
			currentResult.setTabValue14(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv15"))
			currentResult.setTabValue15(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv16"))
			currentResult.setTabValue16(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv17"))
			currentResult.setTabValue17(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv18"))
			currentResult.setTabValue18(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv20"))
			currentResult.setTabValue20(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv21"))
			currentResult.setTabValue21(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv2"))
			currentResult.setTabValue2(buffer.toString());
		else if(localName.contains("tabfooter"))
			footers.add(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv11"))
			currentResult.setTabValue11(buffer.toString());
		else if(localName.equalsIgnoreCase("caption")){
			// Every caption is listed in captions. Either value of flag then stamps the caption on
			// currentResult, stores it and starts a new one, so fields read after this caption
			// belong to the next result.
			captions.add(buffer.toString());
			if(!flag){
				currentResult.setCaption(buffer.toString());
				results.add(currentResult);
				currentResult = new AccountDetail();
			}
			else{
				currentResult.setCaption(buffer.toString());
				results.add(currentResult);
				currentResult = new AccountDetail();
			}
		}
		else if(localName.equals("cap")){
			// The text is trimmed; the same row array is added to captionRows once per cap, so a
			// row with three caps appears there three times.
			currentRow[cellIndex] = buffer.toString().trim();
			cellIndex++;
			captionRows.add(currentRow);
		}else if(localName.equals("row")){
			boolean add = false;
			// A row is kept only if some cell is non-null and non-empty: with two columns, {"",
			// null} is dropped and {"", "5"} is kept.
			for(int i = 0; i < currentRow.length; i++){
				String cell = currentRow[i];
				if(cell != null && !cell.equals("")){
					add = true;
					break;
				}
			}
			if(add){
				dataRows.add(currentRow);
			}
			// A new array is needed because the kept one is now in dataRows and must not receive
			// the next row's cells.
			currentRow = new String[columnCount];
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buffer.reset();
		// A second columnheaders block restarts the count and replaces the header list rather than
		// appending to it.
		if(localName.equals("columnheaders")){
			columnCount = 0;
			columnHeaders = new ArrayList<String>();
		}else if(localName.equals("row")){
			cellIndex = 0;
			rowCellIndex = 0;
			currentRow = new String[columnCount];
		}
	}
}
