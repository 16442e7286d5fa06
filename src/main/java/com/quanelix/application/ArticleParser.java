/*
 * Holds a JSON string and reads its article_id field. It returns null when the string is null, the
 * field is missing or parsing fails, and logs the error in the last two cases.
 */
package com.quanelix.application;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONObject;

public class ArticleParser {
	
	String articleJson = null;
	
	public ArticleParser(String json) {
		articleJson = json;
	}
	
	public String getArticleId(){
		JSONObject jsonObject = null;
		try{
			if(articleJson != null){
				jsonObject = new JSONObject(articleJson);
				return jsonObject.getString("article_id");
			}
		}catch(Exception ex){
			HttpUtils.logError(ex);
		}
		return null;
	}
}
