/*
 * Row arrays are sized by rowCount, the number of row end tags seen so far, not by any header
 * count. startElement clears the buffer and, at each row, resets cellIndex and allocates a row
 * array. cap end tags fill that array, growing it as needed, and the row end decides whether it is
 * kept in rows. Result fields fill currentResult until a caption stores it.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.beans.AccountDetail;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//collects AccountDetail results, one per caption, and the row cells of a result document
public class ResultSaxHandler extends DefaultHandler{
	
	String[] currentRow;
	/**
	 * Counts row end tags; the first row array is therefore empty, the second starts with one
	 * slot, and so on.
	 */
	int rowCount;
	int cellIndex ;
	
	String lastText;
	String lastKey;
	
	CharArrayWriter buffer;
	
	public ArrayList<String[]> rows;
	public ArrayList<String> rowTexts;

	public AccountDetail currentResult;
	public ArrayList<AccountDetail> results;
	public ArrayList<String[]> captionRows;
	
	boolean flag;

	/**
	 * Only this constructor sets flag; the no-argument one leaves it false.
	 */
	public ResultSaxHandler(boolean clone){
		this.flag = clone;
		buffer = new CharArrayWriter();
		rows = new ArrayList<String[]>();
		rowTexts = new ArrayList<String>();
		currentResult = new AccountDetail();
		results = new ArrayList<AccountDetail>();
		captionRows = new ArrayList<String[]>();
	}
	
	public ResultSaxHandler(){
		buffer = new CharArrayWriter();
		rows = new ArrayList<String[]>();
		rowTexts = new ArrayList<String>();
		currentResult = new AccountDetail();
		results = new ArrayList<AccountDetail>();
		captionRows = new ArrayList<String[]>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buffer.write(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// This branch counts every "row" end tag and keeps its text; the row-filtering branch
		// further down then handles the row cells.
		if(localName.equals("row")){
			rowCount++;
			// The buffer was last cleared at the start of the row's final child, so this holds
			// that child's text and anything after it, not the whole row.
			rowTexts.add(buffer.toString());
		}
		if(localName.equalsIgnoreCase("results"))
			currentResult.setResults(buffer.toString());
		else if(localName.equalsIgnoreCase("key"))
			currentResult.setKey(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv3"))
			currentResult.setTabValue3(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv1"))
			currentResult.setTabValue1(buffer.toString());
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
		else if(localName.equalsIgnoreCase("tabv18"))
			currentResult.setTabValue18(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv21"))
			currentResult.setTabValue21(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv2"))
			currentResult.setTabValue2(buffer.toString());
		else if(localName.equalsIgnoreCase("tabv11"))
			currentResult.setTabValue11(buffer.toString());
		else if(localName.equalsIgnoreCase("caption")){
			// Either value of flag stores the captioned result and starts a new one, so later
			// fields go to the next result.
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
			// The row array is grown when a "cap" does not fit, since it is sized by rowCount.
			if(cellIndex >= currentRow.length)
				currentRow = Arrays.copyOf(currentRow, cellIndex + 1);
			// Example for the first row, where rowCount is 0: the first cap grows the array to
			// length 1 and the second to length 2. Each growth makes a new array, so captionRows
			// entries added earlier in the row point to the shorter copy.
			currentRow[cellIndex] = buffer.toString().trim();
			cellIndex++;
			// The row array is added once per cap, so captionRows may hold repeated references to
			// one row.
			captionRows.add(currentRow);
		}else if(localName.equals("row")){
			// The row is kept only if some cell is non-null and non-empty; a zero-length row is
			// never kept.
			boolean add = false;
			for(int i = 0; i < currentRow.length; i++){
				String cell = currentRow[i];
				if(cell != null && !cell.equals("")){
					add = true;
					break;
				}
			}
			if(add){
				rows.add(currentRow);
			}
			// By now rowCount already includes this row, because the separate test at the top of
			// the method ran first.
			currentRow = new String[rowCount];
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buffer.reset();
		// Allocating here as well as at the row end makes each row start from an empty array of
		// rowCount slots.
		if(localName.equals("row")){
			cellIndex = 0;
			currentRow = new String[rowCount];
		}
	}
}
