package com.quanelix.application.beans;

import java.io.Serializable;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Translated strings read from flattened JSON keys. Only mainTopic4ts defaults to "". Every other
 * field stays null when its key is absent.
 */
public class Translations implements Serializable{

	String header;
	String errorMessage;
	String toolbarMessage1;
	String override1Text;
	String override2Text;
	String errors;
	String error1;
	String error2;
	String errorFn;
	String keyName;
	String key;
	String toolbarMessages;
	String acceptAction;
	String override3;
	String override4;

	/**
	 * The only field with a non-null default, so getMainTopic4ts never returns null unless a null
	 * is set on it.
	 */
	private String mainTopic4ts = "";

	/**
	 * Each key is optional. The first value that is not a string stops parsing, and the fields set
	 * before it are kept. A null input yields an empty instance.
	 */
	public static Translations fromJson(JSONObject json){
		Translations translations = new Translations();
		try{
			if(json != null){
				if(json.has("header"))
					translations.setHeader(json.getString("header"));
				if(json.has("keyName"))
					translations.setKeyName(json.getString("keyName"));
				if(json.has("key"))
					translations.setKey(json.getString("key"));
				// These flattened key names must match the source JSON exactly, including case.
				if(json.has("MainTopic2tserrors"))
					translations.setErrors(json.getString("MainTopic2tserrors"));
				if(json.has("MainTopic2tserrorserror1"))
					translations.setError1(json.getString("MainTopic2tserrorserror1"));
				// Read into errorMessage, although the key belongs to error1.
				if(json.has("MainTopic2tserrorserror1errormessage"))
					translations.setErrorMessage(json.getString("MainTopic2tserrorserror1errormessage"));
				if(json.has("toolbarsmessagesmsg1"))
					translations.setToolbarMessage1(json.getString("toolbarsmessagesmsg1"));
				if(json.has("MainTopic4tsoverridesoverride1Text"))
					translations.setOverride1Text(json.getString("MainTopic4tsoverridesoverride1Text"));
				if(json.has("MainTopic4tsoverridesoverride2Text"))
					translations.setOverride2Text(json.getString("MainTopic4tsoverridesoverride2Text"));
				if(json.has("MainTopic2tserrorserror1fn"))
					translations.setErrorFn(json.getString("MainTopic2tserrorserror1fn"));
				if(json.has("toolbarsmessages"))
					translations.setToolbarMessages(json.getString("toolbarsmessages"));
				if(json.has("MainTopic4tsoverridesAcceptAction"))
					translations.setAcceptAction(json.getString("MainTopic4tsoverridesAcceptAction"));
				if(json.has("MainTopic4ts"))
					translations.setMainTopic4ts(json.getString("MainTopic4ts"));
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
		return translations;
	}

	/**
	 * @param override2Text the override2Text to set
	 */
	public void setOverride2Text(String override2Text) {
		this.override2Text = override2Text;
	}
	/**
	 * @param errors the errors to set
	 */
	public void setErrors(String errors) {
		this.errors = errors;
	}
	/**
	 * @param error1 the error1 to set
	 */
	public void setError1(String error1) {
		this.error1 = error1;
	}
	/**
	 * @param error2 the error2 to set
	 */
	public void setError2(String error2) {
		this.error2 = error2;
	}
	/**
	 * @param errorFn the errorFn to set
	 */
	public void setErrorFn(String errorFn) {
		this.errorFn = errorFn;
	}
	/**
	 * @param toolbarMessages the toolbarMessages to set
	 */
	public void setToolbarMessages(String toolbarMessages) {
		this.toolbarMessages = toolbarMessages;
	}
	/**
	 * @param override4 the override4 to set
	 */
	public void setOverride4(String override4) {
		this.override4 = override4;
	}
	/**
	 * @return the header
	 */
	public String getHeader() {
		return header;
	}
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @return the keyName
	 */
	public String getKeyName() {
		return keyName;
	}
	/**
	 * @return the mainTopic4ts
	 */
	public String getMainTopic4ts() {
		return mainTopic4ts;
	}
	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * @return the acceptAction
	 */
	public String getAcceptAction() {
		return acceptAction;
	}
	/**
	 * @return the override3
	 */
	public String getOverride3() {
		return override3;
	}
	/**
	 * @return the toolbarMessage1
	 */
	public String getToolbarMessage1() {
		return toolbarMessage1;
	}
	/**
	 * @return the override1Text
	 */
	public String getOverride1Text() {
		return override1Text;
	}
	/**
	 * @return the override2Text
	 */
	public String getOverride2Text() {
		return override2Text;
	}
	/**
	 * @return the errors
	 */
	public String getErrors() {
		return errors;
	}
	/**
	 * @return the error1
	 */
	public String getError1() {
		return error1;
	}
	/**
	 * @return the error2
	 */
	public String getError2() {
		return error2;
	}
	/**
	 * @return the errorFn
	 */
	public String getErrorFn() {
		return errorFn;
	}
	/**
	 * @return the toolbarMessages
	 */
	public String getToolbarMessages() {
		return toolbarMessages;
	}
	/**
	 * @return the override4
	 */
	public String getOverride4() {
		return override4;
	}
	/**
	 * @param header the header to set
	 */
	public void setHeader(String header) {
		this.header = header;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * @param keyName the keyName to set
	 */
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	/**
	 * @param mainTopic4ts the mainTopic4ts to set
	 */
	public void setMainTopic4ts(String mainTopic4ts) {
		this.mainTopic4ts = mainTopic4ts;
	}
	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * @param acceptAction the acceptAction to set
	 */
	public void setAcceptAction(String acceptAction) {
		this.acceptAction = acceptAction;
	}
	/**
	 * @param override3 the override3 to set
	 */
	public void setOverride3(String override3) {
		this.override3 = override3;
	}
	/**
	 * @param toolbarMessage1 the toolbarMessage1 to set
	 */
	public void setToolbarMessage1(String toolbarMessage1) {
		this.toolbarMessage1 = toolbarMessage1;
	}
	/**
	 * @param override1Text the override1Text to set
	 */
	public void setOverride1Text(String override1Text) {
		this.override1Text = override1Text;
	}

	/** The first error's field code ("MainTopic2tserrorserror1fn"); same value as getErrorFn. */
	public String getErrorCode() {
		return errorFn;
	}
	/** The first error's text; same value as getErrorMessage. */
	public String getErrorDescription() {
		return errorMessage;
	}
	/** The whole errors block text; same value as getErrors. */
	public String getGeneralError() {
		return errors;
	}
	/** The first toolbar message; same value as getToolbarMessage1. */
	public String getMessage() {
		return toolbarMessage1;
	}
}
