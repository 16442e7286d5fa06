/*
 * Holds one transfer's route and status as strings and turns them into display rows. fromJson
 * fills the fields from a JSON object whose keys are space-separated labels such as "From Bank
 * Name". buildSummaryItems reads a record's origin, up to three intermediaries and its
 * destination, in that order, and makes one TextRecord for each bank that has a code; it reformats
 * the dates with formatDateTime or formatDateTimeZone. findMatchingIndex finds the row whose code
 * equals the record's current bank.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRecord  implements Serializable{
	
	/**
	 * All fields start as empty strings, so the isEmpty checks in buildSummaryItems treat a JSON
	 * key that was absent as no bank.
	 */
	private String ftNumber = "";

	private String eutrId = "";
	
	private String fromBank = "";
	
	private String fromBankName = "";
	
	/**
	 * There are three intermediary slots, each with a code, name, commission and date string; each
	 * date is passed through formatDateTimeZone.
	 */
	private String intermediaryBank = "";

	private String intermediaryBankName = "";
	
	private String intermediaryBankCommission = "";
	
	private String intermediaryBankDate = "";
	
	private String intermediaryBank2 = "";

	private String intermediaryBankName2 = "";
	
	private String intermediaryBankCommission2 = "";
	
	private String intermediaryBankDate2 = "";
	
	private String intermediaryBank3 = "";

	private String intermediaryBankName3 = "";
	
	private String intermediaryBankCommission3 = "";
	
	private String intermediaryBankDate3 = "";
	
	private String destinationBank = "";

	private String destinationBankName = "";
	
	private String currentStatus = "";
	
	private String amount = "";
	
	private String currentCommission = "";
	
	/**
	 * currentBank is the value findMatchingIndex looks for among the row codes.
	 */
	private String currentBank = "";

	private String currentBankName = "";
	
	private String currentBankDate = "";
	
	/**
	 * Unlike the other dates, fromBankDate is formatted without an offset, by formatDateTime.
	 */
	private String fromBankDate = "";
	
	private String currentCurrency = "";
	
	
	
	/**
	 * Precondition: textObject is not null; only JSONException is caught, so any other exception
	 * reaches the caller.
	 */
	public static TransferRecord fromJson(JSONObject textObject){
		
		TransferRecord mainRec = new TransferRecord();
		
		// All reads share one try, so a JSONException on one key stops the remaining keys; fields
		// set before it keep their values, and the partly filled record is still returned.
		try {
			
			// Each key is optional: when it is absent, the field keeps its empty default.
			if(textObject.has("FT Number")){
				mainRec.setFtNumber(textObject.getString("FT Number"));
			}
			
			if(textObject.has("EUTR Id")){
				mainRec.setEutrId(textObject.getString("EUTR Id"));
			}
			
			if(textObject.has("From Bank")){
				mainRec.setFromBank(textObject.getString("From Bank"));
			}
			
			if(textObject.has("From Bank Name")){
				mainRec.setFromBankName(textObject.getString("From Bank Name"));
			}
			
			if(textObject.has("Intermediary Bank")){
				mainRec.setIntermediaryBank(textObject.getString("Intermediary Bank"));
			}
			
			if(textObject.has("Intermediary Bank Name")){
				mainRec.setIntermediaryBankName(textObject.getString("Intermediary Bank Name"));
			}
			
			if(textObject.has("Intermediary Bank Commission")){
				mainRec.setIntermediaryBankCommission(textObject.getString("Intermediary Bank Commission"));
			}
			
			if(textObject.has("Intermediary Bank Date")){
				mainRec.setIntermediaryBankDate(textObject.getString("Intermediary Bank Date"));
			}
			
			if(textObject.has("Intermediary Bank 2")){
				mainRec.setIntermediaryBank2(textObject.getString("Intermediary Bank 2"));
			}
			
			if(textObject.has("Intermediary Bank Name 2")){
				mainRec.setIntermediaryBankName2(textObject.getString("Intermediary Bank Name 2"));
			}
			
			if(textObject.has("Intermediary Bank Commission 2")){
				mainRec.setIntermediaryBankCommission2(textObject.getString("Intermediary Bank Commission 2"));
			}
			
			if(textObject.has("Intermediary Bank Date 2")){
				mainRec.setIntermediaryBankDate2(textObject.getString("Intermediary Bank Date 2"));
			}
			
			if(textObject.has("Intermediary Bank 3")){
				mainRec.setIntermediaryBank3(textObject.getString("Intermediary Bank 3"));
			}
			
			if(textObject.has("Intermediary Bank Name 3")){
				mainRec.setIntermediaryBankName3(textObject.getString("Intermediary Bank Name 3"));
			}

			
			
			if(textObject.has("Intermediary Bank Commission 3")){
				mainRec.setIntermediaryBankCommission3(textObject.getString("Intermediary Bank Commission 3"));
			}
			
			
			if(textObject.has("Intermediary Bank Date 3")){
				mainRec.setIntermediaryBankDate3(textObject.getString("Intermediary Bank Date 3"));
			}

			if(textObject.has("Destination Bank")){
				mainRec.setDestinationBank(textObject.getString("Destination Bank"));
			}

			if(textObject.has("Destination Bank Name")){
				mainRec.setDestinationBankName(textObject.getString("Destination Bank Name"));
			}
			
			if(textObject.has("Current Status")){
				mainRec.setCurrentStatus(textObject.getString("Current Status"));
			}
			if(textObject.has("Amount")){
				mainRec.setAmount(textObject.getString("Amount"));
			}
			
			if(textObject.has("Current Commission")){
				mainRec.setCurrentCommission(textObject.getString("Current Commission"));
			}
			
			if(textObject.has("Current Bank")){
				mainRec.setCurrentBank(textObject.getString("Current Bank"));
			}

			
			if(textObject.has("Current Bank Name")){
				mainRec.setCurrentBankName(textObject.getString("Current Bank Name"));
			}
			
			if(textObject.has("Current Bank Date")){
				mainRec.setCurrentBankDate(textObject.getString("Current Bank Date"));
			}
			
			
			if(textObject.has("From Bank Date")){
				mainRec.setFromBankDate(textObject.getString("From Bank Date"));
			}
			if(textObject.has("Current Currency")){
				mainRec.setCurrentCurrency(textObject.getString("Current Currency"));
			}
			
		} catch (JSONException e) {
			
			HttpUtils.logError(e);
		}
		
		
		return mainRec;
		
		
	}
	
	
	
	public String getIntermediaryBankName3(){
		
		return this.intermediaryBankName3;
	}



	/**
	 * Reads from the mainRecord argument, not from this instance. Rows come out in route order
	 * (origin, intermediary 1, 2, 3, destination) and any bank whose code is empty is skipped, so
	 * a record with an origin, one intermediary and a destination yields three rows. Each row
	 * takes the bank code as its code, the name as its label, the commission as its text and the
	 * formatted date as its description.
	 */
	public ArrayList<TextRecord> buildSummaryItems(TransferRecord mainRecord) {
		
		ArrayList<TextRecord> recordList = new ArrayList<TextRecord>();
		
		
		if(!mainRecord.getFromBank().isEmpty()){
			
			TextRecord routeRow = new TextRecord();
			
			routeRow.setCode(mainRecord.getFromBank());
			// The origin row never shows a commission, so its text is always empty.
			routeRow.setText("");
			// The origin date has no offset, so formatDateTime is used here rather than the zoned
			// variant.
			routeRow.setDescription(formatDateTime(mainRecord.getFromBankDate()));
			routeRow.setLabel(mainRecord.getFromBankName());
			
			recordList.add(routeRow);
		}
		
		
		if(!mainRecord.getIntermediaryBank().isEmpty()){
			
			TextRecord routeRow = new TextRecord();
			
			routeRow.setCode(mainRecord.getIntermediaryBank());
			routeRow.setText(mainRecord.getIntermediaryBankCommission());
			routeRow.setDescription(formatDateTimeZone(mainRecord.getIntermediaryBankDate()));
			routeRow.setLabel(mainRecord.getIntermediaryBankName());
			
			recordList.add(routeRow);
		}
		
		
		if(!mainRecord.getIntermediaryBank2().isEmpty()){
			
			TextRecord routeRow = new TextRecord();
			
			routeRow.setCode(mainRecord.getIntermediaryBank2());
			routeRow.setText(mainRecord.getIntermediaryBankCommission2());
			routeRow.setDescription(formatDateTimeZone(mainRecord.getIntermediaryBankDate2()));
			routeRow.setLabel(mainRecord.getIntermediaryBankName2());
			
			recordList.add(routeRow);
		}
		
		
		
		// Only this slot is trimmed first, so a third intermediary code made only of whitespace is
		// skipped, while whitespace in the other slots would still produce a row.
		if(!mainRecord.getIntermediaryBank3().trim().isEmpty()){
			
			
			TextRecord routeRow = new TextRecord();
			
			routeRow.setCode(mainRecord.getIntermediaryBank3());
			routeRow.setText(mainRecord.getIntermediaryBankCommission3());
			routeRow.setDescription(formatDateTimeZone(mainRecord.getIntermediaryBankDate3()));
			routeRow.setLabel(mainRecord.getIntermediaryBankName3());
			
			recordList.add(routeRow);
		}
		
		
		
		if(!mainRecord.getDestinationBank().isEmpty()){
			
			TextRecord routeRow = new TextRecord();
			
			routeRow.setCode(mainRecord.getDestinationBank());
			// The destination row shows the current commission and the current bank date rather
			// than fields of its own.
			routeRow.setText(mainRecord.getCurrentCommission());
			routeRow.setDescription(formatDateTimeZone(mainRecord.getCurrentBankDate()));
			routeRow.setLabel(mainRecord.getDestinationBankName());
			
			recordList.add(routeRow);
		}
		
		
		return recordList;
	}
	
	
	
	// Reformats a date with zone offset; returns the input unchanged if it cannot be parsed
public String formatDateTimeZone(String inputDate){
		
		
		// The trailing Z expects an RFC 822 offset after ten digits of year, month, day, hour and
		// minute, as in "...1430+0200"; the parsed instant is then printed in the default time
		// zone, so the hour shown can differ from the input's.
		DateFormat inputFormat = new SimpleDateFormat("yyMMddHHmmZ");
		
		// The output uses the default locale for the month name and the AM/PM marker; an input
		// ending in 1430 in the local zone prints its time as "2:30 PM".
		DateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy - h:mm aa");
		
		
		try {
			
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between calls or threads.
			Date resultDate = inputFormat.parse(inputDate);
			
			inputDate = outputFormat.format(resultDate);
			
		}catch (ParseException e) {
			
			HttpUtils.logError(e);
		}
		
		// On failure, inputDate still holds the original string, so an empty or malformed date is
		// shown as given.
		return inputDate;
		
	}


/**
 * Works like formatDateTimeZone, but the input carries no offset and is read in the default time
 * zone; an unparsable string, including an empty one, is logged and returned unchanged.
 */
public String formatDateTime(String inputDate){
	
	
	// The input is ten digits: two-digit year, month, day, 24-hour hour and minute.
	// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll over
	// instead of failing.
	DateFormat inputFormat = new SimpleDateFormat("yyMMddHHmm");
	
	DateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy - h:mm aa");
	
	
	try {
		
		Date resultDate = inputFormat.parse(inputDate);
		
		inputDate = outputFormat.format(resultDate);
		
	}catch (ParseException e) {
		
		HttpUtils.logError(e);
	}
	
	return inputDate;
	
}


	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrentBank(String currentBank) {
		this.currentBank = currentBank;
	}

	public void setCurrentBankName(String currentBankName) {
		this.currentBankName = currentBankName;
	}

	public void setCurrentCommission(String currentCommission) {
		this.currentCommission = currentCommission;
	}



	public void setCurrentCurrency(String currentCurrency) {
		this.currentCurrency = currentCurrency;
	}



	public void setCurrentBankDate(String currentBankDate) {
		this.currentBankDate = currentBankDate;
	}



	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}


	public void setDestinationBank(String destinationBank) {
		this.destinationBank = destinationBank;
	}


	public void setDestinationBankName(String destinationBankName) {
		this.destinationBankName = destinationBankName;
	}


	public void setEutrId(String eutrId) {
		this.eutrId = eutrId;
	}


	public void setFtNumber(String ftNumber) {
		this.ftNumber = ftNumber;
	}



	public void setFromBank(String fromBank) {
		this.fromBank = fromBank;
	}



	public void setFromBankDate(String fromBankDate) {
		this.fromBankDate = fromBankDate;
	}



	public void setFromBankName(String fromBankName) {
		this.fromBankName = fromBankName;
	}


	public void setIntermediaryBank(String intermediaryBank) {
		this.intermediaryBank = intermediaryBank;
	}


	public void setIntermediaryBank2(String intermediaryBank2) {
		this.intermediaryBank2 = intermediaryBank2;
	}


	public void setIntermediaryBank3(String intermediaryBank3) {
		this.intermediaryBank3 = intermediaryBank3;
	}


	public void setIntermediaryBankCommission(String intermediaryBankCommission) {
		this.intermediaryBankCommission = intermediaryBankCommission;
	}


	public void setIntermediaryBankCommission2(String intermediaryBankCommission2) {
		this.intermediaryBankCommission2 = intermediaryBankCommission2;
	}


	public void setIntermediaryBankCommission3(String intermediaryBankCommission3) {
		this.intermediaryBankCommission3 = intermediaryBankCommission3;
	}


	public void setIntermediaryBankDate(String intermediaryBankDate) {
		this.intermediaryBankDate = intermediaryBankDate;
	}


	/**
	 * Compares trimmed codes and returns the index of the first matching row, or null when none
	 * match. For example, with rows coded A, B and C and currentBank "B ", it returns 1. Like
	 * buildSummaryItems, it reads the record argument rather than this instance.
	 */
	public Integer findMatchingIndex(ArrayList<TextRecord> summaryItems, TransferRecord mainRecord) {
		
		for(int i=0; i<summaryItems.size(); i++){
			if(mainRecord.getCurrentBank().trim().equals(summaryItems.get(i).getCode().trim())){
				return i;
			}
		}
		
		// Null, not -1, marks no match; assigning it straight to an int would throw, so callers
		// must check it first.
		return null;
	}


	public void setIntermediaryBankDate2(String intermediaryBankDate2) {
		this.intermediaryBankDate2 = intermediaryBankDate2;
	}
	
	public String getAmount() {
		return amount;
	}
	public void setIntermediaryBankDate3(String intermediaryBankDate3) {
		this.intermediaryBankDate3 = intermediaryBankDate3;
	}
	public String getCurrentBank() {
		return currentBank;
	}
	public void setIntermediaryBankName(String intermediaryBankName) {
		this.intermediaryBankName = intermediaryBankName;
	}
	public String getCurrentBankName() {
		return currentBankName;
	}
	public void setIntermediaryBankName2(String intermediaryBankName2) {
		this.intermediaryBankName2 = intermediaryBankName2;
	}

	public String getCurrentCommission() {
		return currentCommission;
	}



	public void setIntermediaryBankName3(String intermediaryBankName3) {
		this.intermediaryBankName3 = intermediaryBankName3;
	}


	public String getCurrentCurrency() {
		return currentCurrency;
	}

	public String getCurrentBankDate() {
		return currentBankDate;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}
	
	public String getDestinationBank() {
		return destinationBank;
	}

	public String getDestinationBankName() {
		return destinationBankName;
	}


	public String getEutrId() {
		return eutrId;
	}


	public String getFtNumber() {
		return ftNumber;
	}


	public String getFromBank() {
		return fromBank;
	}



	public String getFromBankDate() {
		return fromBankDate;
	}

	public String getFromBankName() {
		return fromBankName;
	}

	public String getIntermediaryBank() {
		return intermediaryBank;
	}



	public String getIntermediaryBank2() {
		return intermediaryBank2;
	}



	public String getIntermediaryBank3() {
		return intermediaryBank3;
	}



	public String getIntermediaryBankCommission() {
		return intermediaryBankCommission;
	}



	public String getIntermediaryBankCommission2() {
		return intermediaryBankCommission2;
	}



	public String getIntermediaryBankCommission3() {
		return intermediaryBankCommission3;
	}



	public String getIntermediaryBankDate() {
		return intermediaryBankDate;
	}



	public String getIntermediaryBankDate2() {
		return intermediaryBankDate2;
	}



	public String getIntermediaryBankDate3() {
		return intermediaryBankDate3;
	}



	public String getIntermediaryBankName() {
		return intermediaryBankName;
	}



	public String getIntermediaryBankName2() {
		return intermediaryBankName2;
	}




}
