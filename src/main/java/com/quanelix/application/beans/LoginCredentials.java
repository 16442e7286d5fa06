/*
 * Reads a user id and password from a JSON object into a serializable bean, taking the id from the
 * key "userID". Both values are read before either is set, so null or bad input leaves both empty
 * rather than half filled.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class LoginCredentials implements Serializable {
	private String password = "";
	private String userId = "";

	public static LoginCredentials parseCredentials(String json) {
		LoginCredentials credentials = new LoginCredentials();
		if (json != null)
			try {
				JSONObject obj = new JSONObject(json);
				String userId = (obj.has("userID") ? obj.getString("userID") : "");
				String password = (obj.has("password") ? obj.getString("password") : "");
				credentials.setUserId(userId);
				credentials.setPassword(password);
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		return credentials;
	}

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
