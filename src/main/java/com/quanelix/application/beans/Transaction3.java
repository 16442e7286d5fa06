/*
 * Parses a JSON array of transaction records into Transaction3 objects, one per element, in array
 * order. parseList reads every key into a local that has a default, then copies all the locals
 * through the setters. note is always set to an empty string, because no key supplies it. Outside
 * parseList the class is a plain holder whose fields have no initializers, so they are null, 0 or
 * false on a new instance.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Transaction3 implements Serializable{
	   
    /**
     * These string fields are read from keys of the same name, except transactionId, which comes
     * from "_id"; note is never read from JSON.
     */
    private String transactionId, account, transactionCurrency, transactionDate, transactionDescription, transactionMCC;
    private String transactionRef, note, user;
    /**
     * transactionAmount is an int read with getInt; version comes from the "__v" key.
     */
    private int transactionAmount, version;
    /**
     * split is filled from the "isSplit" key and child from "isChild"; the other two flags use
     * keys that match their own names.
     */
    private boolean cashTransaction, child, split, modified;
    
    /**
     * Returns an empty list for null input or text that is not a JSON array. A failing element,
     * such as one that is not an object or has a key of the wrong type, stops the loop. Elements
     * parsed before it stay in the list and the rest are dropped.
     */
    public static ArrayList<Transaction3> parseList(String jsonString){
        ArrayList<Transaction3> myList = new ArrayList<Transaction3>();
        if(jsonString != null){
        
            try{

                JSONArray jsonMainNode = new JSONArray(jsonString);        
                for(int i = 0; i < jsonMainNode.length(); i++){
                        
                    JSONObject jsonInfo = jsonMainNode.getJSONObject(i);
                    // A new instance is created for each element, so list entries share nothing.
                    Transaction3 transaction = new Transaction3();
					
                    // Missing flags default to false: when "isSplit", "isChild", "modified" or
                    // "cashTransaction" is absent, the transaction is none of these.
                    boolean modified = false, splitT = false, child = false, cashTransaction = false;
                    // Every string defaults to empty, so a missing key gives "" rather than null.
                    String transactionId = "", user = "", transactionRef = "", account = "", transactionCurrency = "", transactionDate = "", transactionDescription = "", transactionMCC = "";

                    // A missing amount or "__v" gives 0; a record {"transactionAmount":250} yields
                    // amount 250 and version 0.
                    int transactionAmount = 0, version = 0;

                    if(jsonInfo.has("modified")){
                    		modified = jsonInfo.getBoolean("modified");
                    }
                    
                    if(jsonInfo.has("isSplit")){
                            splitT = jsonInfo.getBoolean("isSplit");
                    }
                    
                    if(jsonInfo.has("isChild")){
                		child = jsonInfo.getBoolean("isChild");
                    }
                 
                  
                    if(jsonInfo.has("cashTransaction")){
                    		cashTransaction = jsonInfo.getBoolean("cashTransaction");
                    }
                    
                    if(jsonInfo.has("_id")){
                        transactionId = jsonInfo.getString("_id");
                    } else {
                    	transactionId = "";
                    }
                    
                    if(jsonInfo.has("user")){
                        user = jsonInfo.getString("user");
                    } else {
                    	user = "";
                    }

                    if(jsonInfo.has("transactionRef")){
                        transactionRef = jsonInfo.getString("transactionRef");
                    } else {
                    	transactionRef = "";
                    }

                    if(jsonInfo.has("account")){
                        account = jsonInfo.getString("account");
                    } else{
                    	account = "";
                    }

                    if(jsonInfo.has("transactionCurrency")){
                        transactionCurrency = jsonInfo.getString("transactionCurrency");
                    } else {
                        transactionCurrency = "";
                    }

                    if(jsonInfo.has("transactionDate")){
                        transactionDate = jsonInfo.getString("transactionDate");
                    } else {
                        transactionDate = "";
                    }

                    if(jsonInfo.has("transactionDescription")){
                        transactionDescription = jsonInfo.getString("transactionDescription");
                    } else {
                        transactionDescription = "";
                    }

                    if(jsonInfo.has("transactionAmount")){
                        // getInt needs a number or a numeric string; anything else throws and
                        // aborts the rest of the list.
                        transactionAmount = jsonInfo.getInt("transactionAmount");
                    } else {
                        transactionAmount = 0;
                    }

                    if(jsonInfo.has("transactionMCC")){
                        transactionMCC = jsonInfo.getString("transactionMCC");
                    } else {
                        transactionMCC = "";
                    }

                    if(jsonInfo.has("__v")){
                        version = jsonInfo.getInt("__v");
                    } else {
                    	version = 0;
                    }

                    // The setters can run in any order, since each writes one independent field.
                    transaction.setVersion(version);
                    transaction.setModified(modified);
                    transaction.setSplit(splitT);
                    transaction.setChild(child);
                    transaction.setCashTransaction(cashTransaction);
                    transaction.setTransactionId(transactionId);
                    transaction.setUser(user);
                    transaction.setTransactionRef(transactionRef);
                    transaction.setAccount(account);
                    transaction.setTransactionCurrency(transactionCurrency);
                    transaction.setTransactionDate(transactionDate);
                    transaction.setTransactionDescription(transactionDescription);
                    transaction.setTransactionAmount(transactionAmount);
                    transaction.setTransactionMCC(transactionMCC);
                    transaction.setNote("");
                    myList.add(transaction);
                }
            }

            catch(Exception ex){
                // Errors are only logged, so the caller cannot tell a partial list from a complete
                // one.
                HttpUtils.logError(ex);
            }
        }
        return myList;
    }


	public void setTransactionMCC(String transactionMCC) {
		this.transactionMCC = transactionMCC;
	}

	public void setTransactionRef(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * Empty string for parsed transactions; null for ones built directly until setNote is called.
	 */
	public String getNote() {
		return note;
	}

	public int getTransactionAmount() {
		return transactionAmount;
	}

	public String getTransactionCurrency() {
		return transactionCurrency;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionDescription() {
		return transactionDescription;
	}

	public String getTransactionMCC() {
		return transactionMCC;
	}

	public String getTransactionRef() {
		return transactionRef;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Holds the "__v" value, or 0 when that key is missing.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Comes from "_id", and is empty when the record has none.
	 */
	public String getTransactionId() {
		return transactionId;
	}

	public boolean getCashTransaction() {
		return cashTransaction;
	}

	/**
	 * For parsed records, true only when "isChild" was present and true.
	 */
	public boolean getChild() {
		return child;
	}

	/**
	 * For parsed records, true only when the "modified" key was present and true.
	 */
	public boolean getModified() {
		return modified;
	}

	public boolean getSplit() {
		return split;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCashTransaction(boolean cashTransaction) {
		this.cashTransaction = cashTransaction;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSplit(boolean split) {
		this.split = split;
	}

	public void setTransactionAmount(int transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public void setTransactionCurrency(String transactionCurrency) {
		this.transactionCurrency = transactionCurrency;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionDescription(String transactionDescription) {
		this.transactionDescription = transactionDescription;
	}
}
