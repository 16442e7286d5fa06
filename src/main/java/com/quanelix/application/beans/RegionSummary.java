/*
 * Parses the region section of a portfolio object into RegionSummary beans, one per element of its
 * region array. It copies the display strings and hands each element's transactions to
 * Holding.parseHoldings and its filter to FilterCriteria.fromJson. Failures are logged through
 * HttpUtils.logError, and the beans parsed so far are returned.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class RegionSummary implements Serializable{
	private String tag="";
	private String amount="";
	private String color="";
	private String currency="";
	private String icon="";
	private String percentage="";
	private String label="";
	/**
	 * transactions and filter start null on a bean built directly; only parseRegions fills them,
	 * using an empty list and a fresh FilterCriteria when the keys are missing.
	 */
	private ArrayList<Holding> transactions;
	private FilterCriteria filter;


	
	/**
	 * Takes the enclosing object, not the array: it looks up the region key itself, and if that
	 * key is missing or is not an array, the exception is caught and an empty list comes back.
	 * Null input also gives an empty list.
	 */
	public static ArrayList<RegionSummary> parseRegions(JSONObject o){			
		ArrayList<RegionSummary> items=new ArrayList<RegionSummary>();;

		if(o!=null){
			try {
				JSONArray respArray=o.getJSONArray("region");			

				for(int i=0;i<respArray.length();i++)
				{
					// Created for each element so regions never share a list or filter, and so a
					// region without those keys still gets non-null values.
					ArrayList<Holding> transactions=new ArrayList<Holding>();
					FilterCriteria filter=new FilterCriteria();
					RegionSummary item=new RegionSummary();

					JSONObject jsonObject=respArray.getJSONObject(i);

					String tag="";
					String amount="";
					String color="";
					String currency="";
					String icon="";
					String percentage="";
					String label="";

					if(jsonObject.has("tag"))
						tag=jsonObject.getString("tag");


					if(jsonObject.has("amount"))
						amount=jsonObject.getString("amount");

					if(jsonObject.has("color"))
						color=jsonObject.getString("color");

					if(jsonObject.has("currency"))
						currency=jsonObject.getString("currency");

					if(jsonObject.has("icon"))
						icon=jsonObject.getString("icon");

					if(jsonObject.has("percentage"))
						percentage=jsonObject.getString("percentage");

					if(jsonObject.has("label"))
						label=jsonObject.getString("label");

					// Transactions get the nested array, but the filter parser below gets the
					// whole region element and must look up its own filter key.
					if(jsonObject.has("transactions"))
						transactions=Holding.parseHoldings(jsonObject.getJSONArray("transactions"));

					if(jsonObject.has("filter"))
						filter=FilterCriteria.fromJson(jsonObject);
					
					item.setAmount(amount);
					item.setColor(color);
					item.setCurrency(currency);
					item.setIcon(icon);
					item.setPercentage(percentage);
					item.setLabel(label);
					item.setTag(tag);
					item.setTransactions(transactions);
					item.setFilter(filter);


					// Beans keep the array's order, and an exception in a later element leaves
					// earlier ones in the result; for example, a failure at index 2 returns the
					// beans for indices 0 and 1.
					items.add(item);

				}				


			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return items;
	}
	

	public String getAmount() {
		return amount;
	}
	

	public String getColor() {
		return color;
	}

	public String getCurrency() {
		return currency;
	}

	public FilterCriteria getFilter() {
		return filter;
	}
	public String getIcon() {
		return icon;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getPercentage() {
		return percentage;
	}
	
	public String getTag() {
		return tag;
	}
	
	public ArrayList<Holding> getTransactions() {
		return transactions;
	}
	
	

	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setFilter(FilterCriteria filter) {
		this.filter = filter;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setTransactions(ArrayList<Holding> transactions) {
		this.transactions = transactions;
	}
	
	
}
