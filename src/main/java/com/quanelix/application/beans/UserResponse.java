/*
 * Builds a bean from a JSON object by copying its User and Response strings; missing keys leave
 * empty strings.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

/**
 *  This bean class represents the response of a user
 */

public class UserResponse implements Serializable {
	private String user="";
	private String response="";



	/**
	 * o must not be null, because the first o.has call would throw a NullPointerException that
	 * this catch does not handle. A JSONException from either read is logged, and the bean comes
	 * back with whatever was set before it; for example, User is kept if only the Response read
	 * fails.
	 */
	public static UserResponse parseUserResponse(JSONObject o){

		UserResponse userResponse=new UserResponse();

		try {
			if(o.has("User"))
				userResponse.setUser(o.getString("User"));

			if(o.has("Response"))
				userResponse.setResponse(o.getString("Response"));
		} catch (JSONException e) {
			HttpUtils.logError(e);
		}
		return userResponse;
	}


	public String getResponse() {
		return response;
	}
	public String getUser() {
		return user;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public void setUser(String user) {
		this.user = user;
	}

}
