/*
 * Turns budget JSON text into beans: parseBudgetList reads an array and fills the short
 * CategoryRef for each element, while parseBudget reads one object and fills the fuller
 * CategoryOption through CategoryOption.parseOption. Both return a usable object on null or bad
 * input, logging any parse failure through HttpUtils.logError instead of throwing. Absent keys
 * keep empty strings, except spending, which the parsers default to "0".
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class BudgetBean implements Serializable{
	/**
	 * Every field starts non-null, so a bean from a failed parse still returns empty strings and
	 * empty category objects; spending starts as an empty string here but as "0" from the parsers.
	 */
	private String id="";
	private CategoryRef category=new CategoryRef();
	private String monthlyBudget="";
	private String date="";
	private String spending="";
	private CategoryOption categoryDetail=new CategoryOption();



	/**
	 * Each array element becomes one bean appended in order; an exception ends the loop, and the
	 * beans built so far are returned. Example: for [{"_id":"a"},5] getJSONObject fails at index
	 * 1, so the result holds one bean with id "a" and spending "0". Null input gives an empty
	 * list.
	 */
	public static ArrayList<BudgetBean> parseBudgetList(String response){		
		ArrayList<BudgetBean> items=new ArrayList<BudgetBean>();;

		if(response!=null){
			try {
				JSONArray respArray=new JSONArray(response);			

				for(int i=0;i<respArray.length();i++)
				{
					BudgetBean item=new BudgetBean();
					// A fresh CategoryRef per element keeps beans from sharing one category;
					// without a category key it keeps an empty id and name.
					CategoryRef category=new CategoryRef();

					String id="";
					String monthlyBudget="";
					String date="";
					String spending="0";
					String categoryId="";
					String categoryName="";

					JSONObject o=respArray.getJSONObject(i);

					if(o.has("_id"))
						id=o.getString("_id");

					if(o.has("monthlyBudget"))
						monthlyBudget=o.getString("monthlyBudget");

					if(o.has("date"))
						date=o.getString("date");

					if(o.has("spending"))
						spending=o.getString("spending");

					// Only id and name are read here; categoryDetail keeps its default object for
					// beans from the list parser.
					if(o.has("category"))
					{
						JSONObject categoryObject=o.getJSONObject("category");;

						if(categoryObject.has("_id"))
							categoryId=categoryObject.getString("_id");

						if(categoryObject.has("name"))
							categoryName=categoryObject.getString("name");

						category.setId(categoryId);
						category.setName(categoryName);
					}

					item.setId(id);
					item.setMonthlyBudget(monthlyBudget);
					item.setCategory(category);
					item.setDate(date);
					item.setSpending(spending);

					items.add(item);

				}				


			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return items;
	}


	/**
	 * Values are gathered into locals and set only at the end, so any exception leaves the
	 * returned bean entirely at its field defaults rather than half-filled.
	 */
	public static BudgetBean parseBudget(String response){		
		BudgetBean item=new BudgetBean();
		if(response!=null){
			try {
				CategoryOption category=new CategoryOption();

				String id="";
				String monthlyBudget="";
				String date="";
				String spending="0";

				JSONObject o=new JSONObject(response);			

				if(o.has("_id"))
					id=o.getString("_id");

				if(o.has("monthlyBudget"))
					monthlyBudget=o.getString("monthlyBudget");

				if(o.has("date"))
					date=o.getString("date");

				if(o.has("spending"))
					spending=o.getString("spending");

				// The category object is turned back into text because CategoryOption.parseOption
				// takes a string; getCategory keeps returning the default empty CategoryRef for
				// beans from this method.
				if(o.has("category"))
				{
					JSONObject categoryObject=o.getJSONObject("category");;

					category=CategoryOption.parseOption(categoryObject.toString());
				}

				item.setId(id);
				item.setMonthlyBudget(monthlyBudget);
				item.setCategoryDetail(category);
				item.setDate(date);
				item.setSpending(spending);




			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return item;
	}

	public CategoryRef getCategory() {
		return category;
	}


	public String getDate() {
		return date;
	}
	public String getId() {
		return id;
	}
	public CategoryOption getCategoryDetail() {
		return categoryDetail;
	}
	public String getMonthlyBudget() {
		return monthlyBudget;
	}
	public String getSpending() {
		return spending;
	}
	public void setCategory(CategoryRef category) {
		this.category = category;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCategoryDetail(CategoryOption categoryDetail) {
		this.categoryDetail = categoryDetail;
	}
	public void setMonthlyBudget(String monthlyBudget) {
		this.monthlyBudget = monthlyBudget;
	}
	public void setSpending(String spending) {
		this.spending = spending;
	}

}
