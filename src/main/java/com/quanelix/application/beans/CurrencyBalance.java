package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Balance entry for one currency. transactions and filter are null until set, and fromJson always
 * sets both.
 */
public class CurrencyBalance implements Serializable{

	private String tag = "";
	private String amount = "";
	private String color = "";
	private String currency = "";
	private String icon = "";
	private String percentage = "";
	private ArrayList<Holding> transactions;
	private FilterCriteria filter;
	/**
	 * Requires a "currency" array on the given object. If it is absent, the exception is caught
	 * and an empty list is returned. A failure on one element keeps the elements already added and
	 * drops the rest. Null input gives an empty list.
	 */
	public static ArrayList<CurrencyBalance> fromJson(JSONObject json){
		ArrayList<CurrencyBalance> currencyBalances = new ArrayList<CurrencyBalance>();
		try{
			if(json != null){
				JSONArray jsonArray = json.getJSONArray("currency");
				for(int index= 0; index < jsonArray.length(); index++){
					// Created fresh for each element, so entries never share list or filter
					// instances.
					ArrayList<Holding> transactions = new ArrayList<Holding>();
					FilterCriteria filter = new FilterCriteria();
					CurrencyBalance currencyBalance = new CurrencyBalance();
					JSONObject cbJson = jsonArray.getJSONObject(index);
					String amount = "";
					if(cbJson.has("amount"))
						amount = cbJson.getString("amount");
					String tag = "";
					if(cbJson.has("tag"))
						tag = cbJson.getString("tag");
					String color = "";
					if(cbJson.has("color"))
						color = cbJson.getString("color");
					String currency = "";
					if(cbJson.has("currency"))
						currency = cbJson.getString("currency");
					String icon = "";
					if(cbJson.has("icon"))
						icon = cbJson.getString("icon");
					String percentage = "";
					if(cbJson.has("percentage"))
						percentage = cbJson.getString("percentage");
					if(cbJson.has("transactions"))
						transactions = Holding.parseHoldings(cbJson.getJSONArray("transactions"));
					if(cbJson.has("filter"))
						filter  = FilterCriteria.fromJson(cbJson);
					currencyBalance.setTag(tag);
					currencyBalance.setAmount(amount);
					currencyBalance.setColor(color);
					currencyBalance.setIcon(icon);
					currencyBalance.setCurrency(currency);
					currencyBalance.setPercentage(percentage);
					currencyBalance.setTransactions(transactions);
					currencyBalance.setFilter(filter);
					currencyBalances.add(currencyBalance);
				}
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
		return currencyBalances;
	}
	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}
	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}
	/**
	 * @return the filter
	 */
	public FilterCriteria getFilter() {
		return filter;
	}
	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}
	/**
	 * @return the percentage
	 */
	public String getPercentage() {
		return percentage;
	}
	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}
	/**
	 * @return the transactions
	 */
	public ArrayList<Holding> getTransactions() {
		return transactions;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * @param filter the filter to set
	 */
	public void setFilter(FilterCriteria filter) {
		this.filter = filter;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * @param percentage the percentage to set
	 */
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * @param transactions the transactions to set
	 */
	public void setTransactions(ArrayList<Holding> transactions) {
		this.transactions = transactions;
	}

	
}
