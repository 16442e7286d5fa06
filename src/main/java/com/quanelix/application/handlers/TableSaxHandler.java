/*
 * Turns a SAX parse into a Table plus one AccountDetail. A title creates the table, each
 * columnheader adds a column, and each cap adds a cell to the column at its position in the
 * current row. Cells that are empty or a single space, and headers that are a single space, become
 * "N/A". Every value comes from the shared buffer, cleared at each start tag.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.utils.HttpUtils;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TableSaxHandler extends DefaultHandler{

	/**
	 * Null until a title element ends; a later title replaces it with an empty table.
	 */
	public Table table;
	private int columnIndex = 0;
	private CharArrayWriter buffer = new CharArrayWriter();
	private ArrayList<String> columnHeaders = new ArrayList<String>();
	
	/**
	 * One result for the whole document, so a second results or caption element overwrites the
	 * first.
	 */
	public AccountDetail result = new AccountDetail();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buffer.write(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Exceptions while building the matrix are logged instead of thrown, so the parse still
		// finishes.
		try{
			String values[][] = table.toMatrix();
    		
    		for(int i=0; i< values.length; i++){
        		if((values[i].length > 1) && (values[i][values[i].length-1] == null)){
        			//when the last cell is empty move the values to the right and empty the leftmost cell
        			for(int j = values[i].length-2; j >= 0; j--){
        				String c1 = values[i][j];
        				values[i][j+1] = c1;
        			}
        			values[i][0] = null;//empty the first cell
        		}
        	}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = buffer.toString();
		// Elements with empty text are skipped, except "cap": an empty cell is stored as "N/A",
		// like a blank one, so the later cells of the row keep their columns.
		if(value != null && (!value.equalsIgnoreCase("") || localName.equalsIgnoreCase("cap"))){
			if(localName.equalsIgnoreCase("title")){
				table = new Table(buffer.toString());
			}else if(localName.equalsIgnoreCase("results")){
				result.setResults(value);
			}else if(localName.equalsIgnoreCase("caption")){
				result.setCaption(buffer.toString());
			}else if(localName.equalsIgnoreCase("columnheader")){
				// Example: a header of " " becomes "N/A", while two spaces are kept; an empty
				// header never gets here, since only cap passes the check above with empty text.
				String val="N/A";if(!buffer.toString().equals(" ")&&!buffer.toString().equals(""))val=buffer.toString();
				columnHeaders.add(val);
				table.addColumn(val);
			}else if(localName.equalsIgnoreCase("cap")){
				String val="N/A";if(!buffer.toString().equals(" ")&&!buffer.toString().equals(""))val=buffer.toString();
				// columnIndex picks the header by position, so the n-th cap of a row goes to the
				// n-th column; it restarts at 0 at each row start.
				table.addCell(columnHeaders.get(columnIndex), val);
				columnIndex++;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buffer.reset();
		if(localName.equals("row")){
			columnIndex = 0;
		}
	}

}
