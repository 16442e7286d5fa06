/*
 * Parses a spending-statistics reply into one SpendingStatistics per entry of its "statistics"
 * array. The month labels and merchant totals that apply to the whole reply are read first. The
 * same two list instances are then given to every entry, so a change made through one entry's
 * getMonths or getMerchants shows in all of them. Per-entry data comes from the nested "item"
 * object plus the "spendings" and "totalSpending" keys.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpendingStatistics implements Serializable{
	
	/**
	 * Null on a new instance; parse always sets it, using 0.0 when "totalSpending" is absent.
	 */
	private Double totalSpending;
	private String itemId = "", name = "", color = "", icon = "";	
	ArrayList<String> colorsList = new ArrayList<String>();
	ArrayList<String> iconsList = new ArrayList<String>();
	private ArrayList<String> months = new ArrayList<>();
	private ArrayList<Double> spendings = new ArrayList<>();
	private ArrayList<MoneyAmount> merchants = new ArrayList<MoneyAmount>();

	public static ArrayList<SpendingStatistics> parseList(String jsonString){
		ArrayList<SpendingStatistics> myList = new ArrayList<SpendingStatistics>();
		ArrayList<String> mMonths = new ArrayList<>();
		ArrayList<MoneyAmount> mMerchants = new ArrayList<MoneyAmount>();
		if(jsonString != null){
			
			try{
				
				// "monthArray" and "statistics" are required: if either is missing, getJSONArray
				// throws and the method returns an empty list.
				JSONObject responseJson = new JSONObject(jsonString);
				JSONArray monthsJson = responseJson.getJSONArray("monthArray");
				for (int i = 0; i < monthsJson.length(); i++) {
					// Each month must be a string in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and
					// is passed to AppUtils.reformatDateLocal with the target pattern MMM yyyy. A
					// non-string entry fails the cast and aborts the whole parse.
					mMonths.add(AppUtils.reformatDateLocal((String) monthsJson.get(i), 
							"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM yyyy"));
				}
				
				if(responseJson.has("merchants")){
					if (responseJson.getJSONArray("merchants") != null) {
						JSONArray mMerchantsJson = responseJson.getJSONArray("merchants");					
						for (int i = 0; i < mMerchantsJson.length(); i++) {
							// Merchant values are stored in MoneyAmount fields whose names differ
							// from the keys: merchantName goes to currency, merchantIcon to type,
							// and total, parsed with Double.parseDouble, to value. A non-numeric
							// total throws and ends the parse.
							MoneyAmount merchant = new MoneyAmount();
							JSONObject obj = mMerchantsJson.getJSONObject(i);
							if (obj.has("merchantName") && obj.getString("merchantName") != null) {
								merchant.setCurrency(obj.getString("merchantName"));
							}
							
							if (obj.has("merchantIcon") && obj.getString("merchantIcon") != null) {
								merchant.setType(obj.getString("merchantIcon"));
							}
							
							if (obj.has("total") && obj.getString("total") != null) {
								merchant.setValue(Double.parseDouble(obj.getString("total")));
							}
							mMerchants.add(merchant);
						}
					}
				}
							
				JSONArray jsonMainNode = responseJson.getJSONArray("statistics");
				
				for(int i = 0; i < jsonMainNode.length(); i++){
						
					JSONObject jsonInfo = jsonMainNode.getJSONObject(i);
					SpendingStatistics statistic = new SpendingStatistics();
					
					// These locals are created anew for each statistic, so entries do not share
					// colours, icons or spendings.
					String itemId = "", name = "", color = "", icon = "";	
					ArrayList<String> colorsList = new ArrayList<String>();
					ArrayList<String> iconsList = new ArrayList<String>();
					ArrayList<Double> mSpendings = new ArrayList<Double>();
					
					Double totalSpending = 0.0;				
					
					if(jsonInfo.has("item")){
						
						JSONObject item = jsonInfo.getJSONObject("item"); 
						
						if(item.has("_id")){
							itemId = item.getString("_id");
						}

						if(item.has("name")){
							name = item.getString("name");
						}
						
						if(item.has("color")){
							color = item.getString("color");
						}
						
						if(item.has("icon")){
							icon = item.getString("icon");
						}
						
						// The value is taken through getString and then parsed again as a JSON
						// array whose elements are read as strings.
						if (item.has("colorsList")) {
							JSONArray array = new JSONArray(item.getString("colorsList"));
							for (int j = 0; j < array.length(); j++) {
								colorsList.add(array.getString(j));
							}
						}
						
						if (item.has("iconsList")) {
							JSONArray array = new JSONArray(item.getString("iconsList"));
							for (int j = 0; j < array.length(); j++) {
								iconsList.add(array.getString(j));
							}
						}
					}
					
							
					// "spendings" is handled the same way, with each element read as a double and
					// the array order kept.
					if (jsonInfo.has("spendings")) {
						JSONArray arr = new JSONArray(jsonInfo.getString("spendings"));
						for (int j = 0; j < arr.length(); j++) {
							mSpendings.add(arr.getDouble(j));	
						}
							
					}
						
					if (jsonInfo.has("totalSpending")) {
						totalSpending = jsonInfo.getDouble("totalSpending");
					} 
					
					
					statistic.setItemId(itemId);
					statistic.setName(name);
					statistic.setIcon(icon);
					statistic.setColor(color);
					statistic.setColorsList(colorsList);
					statistic.setIconsList(iconsList);
					statistic.setTotalSpending(totalSpending);
					statistic.setSpendings(mSpendings);
					statistic.setMonths(mMonths);
					statistic.setMerchants(mMerchants);
					myList.add(statistic);	
				}
				
			}
			
			catch(Exception ex){
				// If an exception occurs after some entries were added, those entries stay in the
				// returned list.
				HttpUtils.logError(ex);
			}
			
		}
		
		// Never null; callers get an empty list on null input.
		return myList;
		
	}

	public ArrayList<String> getColorsList() {
		return colorsList;
	}

	public ArrayList<String> getIconsList() {
		return iconsList;
	}

	public String getColor() {
		return color;
	}

	public String getIcon() {
		return icon;
	}	

	public String getItemId() {
		return itemId;
	}

	public ArrayList<MoneyAmount> getMerchants() {
		return merchants;
	}

	public ArrayList<String> getMonths() {
		return months;
	}

	public String getName() {
		return name;
	}	

	public ArrayList<Double> getSpendings() {
		return spendings;
	}
	
	public Double getTotalSpending() {
		return totalSpending;
	}

	public void setColorsList(ArrayList<String> colorsList) {
		this.colorsList = colorsList;
	}

	public void setIconsList(ArrayList<String> iconsList) {
		this.iconsList = iconsList;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}	

	public void setMerchants(ArrayList<MoneyAmount> merchants) {
		this.merchants = merchants;
	}

	public void setMonths(ArrayList<String> months) {
		this.months = months;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setSpendings(ArrayList<Double> spendings) {
		this.spendings = spendings;
	}
	
	public void setTotalSpending(Double totalSpending) {
		this.totalSpending = totalSpending;
	}
}
