/*
 * Turns JSON text into lists of code/name pairs, either from an array of objects or from chosen
 * keys of a single object. Both parsers catch any exception, log it through HttpUtils and return
 * the list built so far, so a caller may get a partial or empty list but never null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeName implements Serializable {
	
	private String name = "";
	private String code = "";
	
	public static ArrayList<CodeName> parseCodeNames(String jsonString){
		ArrayList<CodeName> codeNames = new ArrayList<CodeName>();
		try{
			if(jsonString != null){
				JSONArray jsonArray = new JSONArray(jsonString);
				for(int index= 0; index < jsonArray.length(); index++){
					CodeName codeName = new CodeName();
					JSONObject json = jsonArray.getJSONObject(index);
					String code = "";
					if(json.has("code"))
						code = json.getString("code");
					String name = "";
					if(json.has("name"))
						name = json.getString("name");
					codeName.setCode(code);
					codeName.setName(name);
					codeNames.add(codeName);
				}
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
		return codeNames;
	}
	public static ArrayList<CodeName> parseKeys(String jsonString, ArrayList<String> keys){
		ArrayList<CodeName> codeNames = new ArrayList<CodeName>();
		try{
			if(jsonString != null){
				JSONObject json = new JSONObject(jsonString);
				// One entry per requested key, in the keys' order; a key absent from the object
				// still yields an entry with empty code and name, e.g. {"a":"x"} with keys [a,b]
				// gives (a,x) then ("",""). A null keys list throws here and an empty list is
				// returned.
				for(int index= 0; index < keys.size(); index++){
					CodeName codeName = new CodeName();
					String code = "";
					if(json.has(keys.get(index)))
						code = keys.get(index);
					String name = "";
					if(json.has(keys.get(index)))
						name = json.getString(keys.get(index));
					codeName.setCode(code);
					codeName.setName(name);
					codeNames.add(codeName);
				}
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
		return codeNames;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
