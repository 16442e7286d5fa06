/*
 * Turns a JSON array of transaction objects into a list of serializable beans and exposes their
 * fields through getters and setters. parseList reads each array element key by key into local
 * defaults, then copies them onto a fresh CardTransaction through the setters before adding it to
 * the result. Text fields start as empty strings and flags as false, so a key missing from the
 * payload leaves that default in place. getType and getAmount return the description and
 * transactionAmount under other names.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardTransaction implements Serializable{


	private String transactionDate = "";
	
	private String account = "";
	
	private String currency = "";

	private String description = "";
	
	private String transactionRef = "";

	private String transactionAmount = "";
	
	private String transactionMcc = "";

	/**
	 * Filled from the payload's "_id" key by parseList.
	 */
	private String id = "";
	
	private String user = "";
	
	/**
	 * Read from the "isChild" key; false when the key is absent.
	 */
	private boolean child = false;
	
	private boolean modified = false;
	
	
	/**
	 * Read from the "isSplit" key in parseList.
	 */
	private boolean split = false;
	
	private boolean cashTransaction = false;
	
	/**
	 * Not read by parseList, so it stays empty unless setComment is called.
	 */
	private String comment = "";
	
	
	
	/**
	 * Returns one bean per array element, in array order; a null payload gives an empty list.
	 */
	public static ArrayList<CardTransaction> parseList(String respPayload){
		
		
		ArrayList<CardTransaction> resultsList = new ArrayList<CardTransaction>();
		

	try{
		
		if(respPayload != null){
			
			
				// Throws if the payload is not a JSON array; the catch below then logs it and the
				// empty list is returned.
				JSONArray parsedArray = new JSONArray(respPayload);
				
				// The whole loop sits inside one try, so a failure on element k stops parsing
				// there: elements 0 to k-1 stay in the list and the rest are dropped.
				for(int i=0; i<parsedArray.length(); i++){
					
					// Throws if the element is not a JSON object, which ends the loop as described
					// above.
					JSONObject targetObj = parsedArray.getJSONObject(i);
					


					CardTransaction parsedRec = new CardTransaction();
					
					// Declared inside the loop so every element starts from empty strings and
					// false flags, and no value carries over from the previous element.
					String transactionDate = "";
					String transactionRef = "";
					String description = "";
					String transactionAmount = "";
					String transactionMcc = "";
					String account = "";
					String currency = "";
					String id = "";
					String user = "";
					
					
					boolean child = false;
					
					boolean modified = false;
					
					boolean cashTransaction = false;
					
					boolean isSplit = false;
					
					
					
					if(targetObj.has("_id")){
						

					id = targetObj.getString("_id");
						
					}
					
					
					if(targetObj.has("user")){
						

					user = targetObj.getString("user");
						
					}
					
					
					
					if(targetObj.has("isChild")){

					child = targetObj.getBoolean("isChild");
						
					}
					
					
					if(targetObj.has("modified")){

					modified = targetObj.getBoolean("modified");
						
					}
					
					
					

					if(targetObj.has("isSplit")){

					isSplit = targetObj.getBoolean("isSplit");
					
						
					}
					
					
					if(targetObj.has("cashTransaction")){
						
					cashTransaction = targetObj.getBoolean("cashTransaction");
						
					}
					
					
					if(targetObj.has("transactionDate")){
						

					transactionDate = targetObj.getString("transactionDate");
						
					}
					
					
					
					if(targetObj.has("account")){
						

					account = targetObj.getString("account");
						
					}
					
					
					if(targetObj.has("currency")){
						
					currency = targetObj.getString("currency");
						
					}

					
					if(targetObj.has("description")){
						
					description = targetObj.getString("description");
						
					}
					
					
					if(targetObj.has("transactionRef")){
						
					transactionRef = targetObj.getString("transactionRef");
						
					}
					
					
					if(targetObj.has("transactionAmount")){

					transactionAmount = targetObj.getString("transactionAmount");
						
					}
					
					
					// The payload key is the upper-case "transactionMCC", unlike the field name.
					if(targetObj.has("transactionMCC")){

					transactionMcc = targetObj.getString("transactionMCC");
						
					}
				
					// The setters run only after every key has been read, so a record that fails
					// partway is never added half-filled.
					parsedRec.setChild(child);
					
					parsedRec.setId(id);
					
					parsedRec.setSplit(isSplit);
					
					parsedRec.setModified(modified);
					
					parsedRec.setUser(user);
					
					parsedRec.setCashTransaction(cashTransaction);

					parsedRec.setTransactionDate(transactionDate);
					
					parsedRec.setAccount(account);
					
					parsedRec.setCurrency(currency);
					
					parsedRec.setDescription(description);

					parsedRec.setTransactionAmount(transactionAmount);
					
					parsedRec.setTransactionRef(transactionRef);
					
					parsedRec.setTransactionMcc(transactionMcc);

					resultsList.add(parsedRec);

				}

			
			
		}
		
	}catch(Exception e){
		// Errors are logged, not thrown; the caller gets whatever was parsed before the failure.
		HttpUtils.logError(e);
	}	

		
	
		return resultsList;
		
		
	}
	
	


	public void setTransactionRef(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	
	public void setUser(String user){
		
		this.user = user;
		
	}
	
	
	public void setId(String id){
		
		this.id = id;
		
	}
	
	

	public String getAccount() {
		
		return account;
		
	}


	public String getComment() {
		return comment;
	}


	public String getCurrency() {
		return currency;
	}


	public String getTransactionDate() {
		return transactionDate;
	}


	public String getDescription() {
		return description;
	}


	public String getTransactionAmount() {
		return transactionAmount;
	}


	public String getTransactionMcc() {
		return transactionMcc;
	}



	public String getTransactionRef() {
		return transactionRef;
	}


	public String getUser() {
		return user;
	}
	
	
	
	public String getId() {
		return id;
	}

	public boolean getCashTransaction(){

		return cashTransaction;

	}

	
	
	public boolean getChild(){
		
		return child;
	
	}
	
	public boolean getModified(){
		
		return modified;
	
	}
	
	
	
	public boolean getSplit(){
		
		return split;
	
	}
	
	

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCashTransaction(boolean cashTransaction) {
		this.cashTransaction = cashTransaction;
	}
	
	
	
	public void setChild(boolean child){
		
		this.child = child;
		
		
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}

	
	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}


	public void setDescription(String description) {
		this.description = description;
	}



	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	
	
	public void setSplit(boolean split){
		
		this.split = split;
		
		
	}

	
	

	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}


	public void setTransactionMcc(String transactionMcc) {
		this.transactionMcc = transactionMcc;
	}

	/** The list shows the description as the transaction type. */
	public String getType() {
		return description;
	}

	/**
	 * Returns the same value as getTransactionAmount.
	 */
	public String getAmount() {
		return transactionAmount;
	}
}
