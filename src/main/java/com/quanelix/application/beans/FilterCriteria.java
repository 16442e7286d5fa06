/*
 * Builds a FilterCriteria from JSON that holds a "filter" object, taking its tag, its label and a
 * list of LovOption entries. parseFilter starts from a string and fromJson from an already parsed
 * JSONObject; after that both follow the same steps and log errors instead of throwing them. On
 * null input or any parse error, the returned object keeps its defaults: empty tag and label and
 * an empty filter list.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONObject;

public class FilterCriteria implements Serializable{
	
	private String tag = "";
	
	private String label = "";
	
	private ArrayList<LovOption> filters = new ArrayList<LovOption>();
	
	
	public static FilterCriteria parseFilter(String resultPayload){
		
		
		
		FilterCriteria filter = new FilterCriteria();
		
		
		if(resultPayload != null){
			
			
			
			try{
				
				JSONObject origObj = new JSONObject(resultPayload);
				
				
				// getJSONObject throws when "filter" is missing, so the whole result falls back to
				// its defaults.
				JSONObject filterObj = origObj.getJSONObject("filter");
				
				ArrayList<LovOption> filters = new ArrayList<LovOption>();

				
				String tag = "";
				
				String label = "";
				
				if(filterObj.has("tag")){
					
					tag = filterObj.getString("tag");
				}
				
				
				if(filterObj.has("label")){
					
					label = filterObj.getString("label");
				}
				
				
				// The whole filter object, not a sub-array, is passed to LovOption.parseLovList,
				// and only when a "label" key is present.
				if(filterObj.has("label")){
					
					filters = LovOption.parseLovList(filterObj);
				}

				
				
				
				// The setters run after all reads, so a failure before this point leaves every
				// field at its default.
				filter.setLabel(label);
				
				filter.setTag(tag);
				
				filter.setFilters(filters);
				
				
			}catch(Exception e){
				HttpUtils.logError(e);
			}
			
			
			
		}
		
		
		return filter;
		
		
	}

	
	
/**
 * Follows the same steps as parseFilter, but the caller supplies the parsed object that contains
 * "filter".
 */
public static FilterCriteria fromJson(JSONObject resultPayload){
		
		
		
		FilterCriteria filter = new FilterCriteria();
		
		
		if(resultPayload != null){
			
			
			
			try{
				
				
				JSONObject filterObj = resultPayload.getJSONObject("filter");
				
				ArrayList<LovOption> filters = new ArrayList<LovOption>();

				
				String tag = "";
				
				String label = "";
				
				if(filterObj.has("tag")){
					
					tag = filterObj.getString("tag");
				}
				
				
				if(filterObj.has("label")){
					
					label = filterObj.getString("label");
				}
				
				
				if(filterObj.has("label")){
					
					filters = LovOption.parseLovList(filterObj);
				}

				
				
				
				filter.setLabel(label);
				
				filter.setTag(tag);
				
				filter.setFilters(filters);
				
				
			}catch(Exception e){
				HttpUtils.logError(e);
			}
			
			
			
		}
		
		
		return filter;
		
		
	}



	public String getLabel() {
		return label;
	}



	public ArrayList<LovOption> getFilters() {
		return filters;
	}



	public String getTag() {
		return tag;
	}



	public void setLabel(String label) {
		this.label = label;
	}



	public void setFilters(ArrayList<LovOption> filters) {
		this.filters = filters;
	}



	public void setTag(String tag) {
		this.tag = tag;
	}

}
