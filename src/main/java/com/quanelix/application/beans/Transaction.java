/*
 * Parses a JSON array of account transactions into Transaction objects, one per element. Text
 * fields default to an empty string and flags to false when their key is missing; the amount is
 * read as a number. A parse failure is logged and the transactions read so far are returned, never
 * null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Transaction implements Serializable {
	/**
	 * Fields start null, false or 0; parseTransactions replaces missing text keys with empty
	 * strings, so a parsed transaction has no null text fields.
	 */
	private String id;
	private boolean modified;
	/**
	 * Read from the keys "isSplit" and "isChild", not from the field names.
	 */
	private boolean split;
	private boolean child;
	private boolean cashTransaction;
	private String user;
	private String transactionRef;
	private String account;
	private String transactionCurrency;
	private String transactionDate;
	private String transactionValueDate;
	private String transactionDescription;
	/**
	 * A missing "transactionAmount" key gives 0, so a zero amount and an absent one look the same
	 * to callers.
	 */
	private double transactionAmount;
	/**
	 * Filled from the key "transactionMCC", with capitals, though the field and its accessors
	 * spell it Mcc.
	 */
	private String transactionMcc;
	private String transactionImage;

	/**
	 * Expects the whole reply to be a JSON array. Each element is fully read before being added;
	 * if the third of five throws, the first two are returned and the rest are never read.
	 */
	public static ArrayList<Transaction> parseTransactions(String json) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (json != null)
			try {
				// A null string skips this and yields an empty list; a JSON object reply throws
				// here and yields an empty list too.
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Transaction transactionObj = new Transaction();
					// In org.json, getBoolean accepts a boolean or the text true or false in any
					// case and throws for anything else, which ends the whole loop.
					boolean modified = (obj.has("modified") ? obj.getBoolean("modified") : false);
					boolean split = (obj.has("isSplit") ? obj.getBoolean("isSplit") : false);
					boolean child = (obj.has("isChild") ? obj.getBoolean("isChild") : false);
					boolean cashTransaction = (obj.has("cashTransaction") ? obj.getBoolean("cashTransaction") : false);
					String id = (obj.has("_id") ? obj.getString("_id") : "");
					String user = (obj.has("user") ? obj.getString("user") : "");
					String transactionRef = (obj.has("transactionRef") ? obj.getString("transactionRef") : "");
					String account = (obj.has("account") ? obj.getString("account") : "");
					String transactionCurrency = (obj.has("transactionCurrency") ? obj.getString("transactionCurrency") : "");
					String transactionDate = (obj.has("transactionDate") ? obj.getString("transactionDate") : "");
					String transactionValueDate = (obj.has("transactionValueDate") ? obj.getString("transactionValueDate") : "");
					String transactionDescription = (obj.has("transactionDescription") ? obj.getString("transactionDescription") : "");
					double transactionAmount = (obj.has("transactionAmount") ? obj.getDouble("transactionAmount") : 0);
					String transactionMCC = (obj.has("transactionMCC") ? obj.getString("transactionMCC") : "");
					String transactionImage = (obj.has("transactionImage") ? obj.getString("transactionImage") : "");

					transactionObj.setModified(modified);
					transactionObj.setSplit(split);
					transactionObj.setChild(child);
					transactionObj.setCashTransaction(cashTransaction);
					transactionObj.setId(id);
					transactionObj.setUser(user);
					transactionObj.setTransactionRef(transactionRef);
					transactionObj.setAccount(account);
					transactionObj.setTransactionCurrency(transactionCurrency);
					transactionObj.setTransactionDate(transactionDate);
					transactionObj.setTransactionValueDate(transactionValueDate);
					transactionObj.setTransactionDescription(transactionDescription);
					transactionObj.setTransactionAmount(transactionAmount);
					transactionObj.setTransactionAmount(transactionAmount);
					transactionObj.setTransactionMcc(transactionMCC);
					transactionObj.setTransactionImage(transactionImage);
					transactions.add(transactionObj);
				}
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		// Returned even after a failure, so an empty list can mean no transactions, a null reply
		// or a reply that could not be parsed.
		return transactions;
	}

	public String getAccount() {
		return account;
	}

	public boolean isCashTransaction() {
		return cashTransaction;
	}

	public String getId() {
		return id;
	}

	public boolean isChild() {
		return child;
	}

	public boolean isSplit() {
		return split;
	}

	public boolean isModified() {
		return modified;
	}

	public double getTransactionAmount() {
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

	public String getTransactionImage() {
		return transactionImage;
	}

	public String getTransactionMcc() {
		return transactionMcc;
	}

	public String getTransactionRef() {
		return transactionRef;
	}

	public String getTransactionValueDate() {
		return transactionValueDate;
	}

	public String getUser() {
		return user;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCashTransaction(boolean cashTransaction) {
		this.cashTransaction = cashTransaction;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public void setSplit(boolean split) {
		this.split = split;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setTransactionAmount(double transactionAmount) {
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

	public void setTransactionImage(String transactionImage) {
		this.transactionImage = transactionImage;
	}

	public void setTransactionMcc(String transactionMcc) {
		this.transactionMcc = transactionMcc;
	}

	public void setTransactionRef(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	public void setTransactionValueDate(String transactionValueDate) {
		this.transactionValueDate = transactionValueDate;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
