/*
 * Builds a session object from the JSON text of a server response: tokens, a list of linked
 * account strings, nested flag and banner objects, user details and popup settings. fromJson first
 * reads each value into a local that starts at a default, then copies all of them in through
 * setters at the end, so a missing key yields "", false, 0, an empty list or a fresh object.
 * Nested objects are passed as JSON text to PortfolioFlags.parseFlags and Banner.parseBanner. A
 * second group of getters at the end returns the same fields under other names.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo implements Serializable{

	private String accessToken = "";
	private String expiresIn = "";
	private String refreshToken = "";
	private String refreshTokenHeader = "";
	/**
	 * linkedAccounts and userState have no initializer, so they stay null unless fromJson reaches
	 * its setter phase; callers of their getters must allow for that.
	 */
	private ArrayList<String> linkedAccounts;
	private PortfolioFlags userState;
	private String enrollmentStartDate = "";
	private String cdnLink = "";
	private String user = "";
	private String company = "";
	private String companyId = "";
	private String role = "";
	private boolean showLimitsPopup = false;
	private int limitsPopupFrequency = 0;
	private boolean showCircularTransfer = false;
	private String circularNumber = "";
	private String limitsPopupSentence = "";
    private boolean showMecaniqueFeature = false;


	/**
	 * Package-visible and preset to an empty Banner, so unlike linkedAccounts and userState it is
	 * non-null even when parsing fails or the input is null.
	 */
	Banner dashboardBanner = new Banner();
	/**
	 * A null string skips all parsing. Malformed JSON, or a value that getBoolean, getInt or
	 * getJSONObject cannot convert, throws inside the try; the error is logged and the object
	 * comes back with only its field defaults, because every setter call comes after all the
	 * reads. Example: text holding only "access_token" gives that token, an empty linked list, a
	 * fresh PortfolioFlags and Banner, and "", false or 0 elsewhere.
	 */
	public static SessionInfo fromJson(String jsonString){
		SessionInfo sessionInfo = new SessionInfo();
		// Created before the try so the setters receive an empty list and fresh objects, not null,
		// when their keys are missing.
		ArrayList<String> linkedAccounts = new ArrayList<>();
		PortfolioFlags userState = new PortfolioFlags();
		Banner dashboardBanner = new Banner();
		try{
			if(jsonString != null){
				JSONObject json = new JSONObject(jsonString);
				String access_token = "";
				if(json.has("access_token"))
					access_token = json.getString("access_token");
				String expires_in = "";
				if(json.has("expires_in"))
					expires_in = json.getString("expires_in");
				String refresh_token = "";
				if(json.has("refresh_token"))
					refresh_token = json.getString("refresh_token");
				String refresh_token_header = "";
				if(json.has("refresh_token_header"))
					refresh_token_header = json.getString("refresh_token_header");
				String enrollmentStartDate = "";
				// The key is read exactly as "enrollementStartDate", which is spelled differently
				// from the field; renaming either side alone breaks the mapping.
				if(json.has("enrollementStartDate"))
					enrollmentStartDate = json.getString("enrollementStartDate");
				if(json.has("linkedAccounts")){
					JSONArray externalLinkedInfosjson = json.getJSONArray("linkedAccounts");
					for(int index=0; index < externalLinkedInfosjson.length(); index++){
						// Each element has its own try, so an element that getString fails on is
						// logged and skipped while the other elements are kept and parsing goes
						// on.
						try{
							linkedAccounts.add(externalLinkedInfosjson.getString(index));
						}catch(JSONException e){
							HttpUtils.logError(e);
						}
					}
				}
				if(json.has("userState"))
					userState = PortfolioFlags.parseFlags(json.getJSONObject("userState").toString());
				String role = "";
				String company = "";
				String companyId = "";
				String user = "";
				// All four user fields are looked up only inside the nested userDetails object,
				// never at the top level, and stay "" when that object is absent.
				if(json.has("userDetails")){
					JSONObject userDetailsJson = json.getJSONObject("userDetails");
					// Labelled block: when role exists, break job jumps past the reset below, so
					// role keeps the value read; otherwise control falls through and role is set
					// to "", the same result an if/else would give.
					job: {
						if (userDetailsJson.has("role")) {
							role = userDetailsJson.getString("role");
							break job;
						}
						role = "";
					}
					if (userDetailsJson.has("company")) {
						company = userDetailsJson.getString("company");
					} else {
						company = "";
					}
					if (userDetailsJson.has("companyId")) {
						companyId = userDetailsJson.getString("companyId");
					} else {
						companyId = "";
					}
					if (userDetailsJson.has("user"))
						user = userDetailsJson.getString("user");
					else
						user = "";
				}
				String cdnLink = "";
				if(json.has("cdnLink"))
					cdnLink = json.getString("cdnLink");
				boolean showLimitsPopup = false;
				if(json.has("showLimitsPopup"))
					showLimitsPopup = json.getBoolean("showLimitsPopup");
                boolean showMecaniqueFeature = false;
                if(json.has("showMecaniqueFeature"))
                    showMecaniqueFeature = json.getBoolean("showMecaniqueFeature");
				// Handled like userState: the nested object goes to Banner.parseBanner as text,
				// otherwise the empty Banner created at the start is kept.
				if(json.has("dashboardBanner"))
					dashboardBanner = Banner.parseBanner(json.getJSONObject("dashboardBanner").toString());
				int limitsPopupFrequency = 0;
				// getInt accepts a number or a numeric string; anything it cannot convert throws
				// and abandons the whole parse, leaving only field defaults.
				if(json.has("limitsPopupFrequency"))
					limitsPopupFrequency = json.getInt("limitsPopupFrequency");
				showLimitsPopup = false;
				if(json.has("showLimitsPopup"))
					showLimitsPopup = json.getBoolean("showLimitsPopup");
				showLimitsPopup = false;
				if(json.has("showLimitsPopup"))
					showLimitsPopup = json.getBoolean("showLimitsPopup");
				boolean showCircularTransfer = false;
				if(json.has("showCircularTransfer"))
					showCircularTransfer = json.getBoolean("showCircularTransfer");
				String circularNumber = "";
				if(json.has("circularNumber"))
					circularNumber = json.getString("circularNumber");
				String limitsPopupSentence = "";
				if(json.has("limitsPopupSentence"))
					limitsPopupSentence = json.getString("limitsPopupSentence");
				// Setters run only here, after every read has succeeded; moving one above a read
				// would let a later failure return a half-filled object.
				sessionInfo.setAccessToken(access_token);
				sessionInfo.setExpiresIn(expires_in);
				sessionInfo.setRefreshToken(refresh_token);
				sessionInfo.setRefreshTokenHeader(refresh_token_header);
				sessionInfo.setLinkedAccounts(linkedAccounts);
				sessionInfo.setUserState(userState);
				sessionInfo.setEnrollmentStartDate(enrollmentStartDate);
				sessionInfo.setCdnLink(cdnLink);
				sessionInfo.setCompany(company);
				sessionInfo.setCompanyId(companyId);
				sessionInfo.setRole(role);
				sessionInfo.setUser(user);
				sessionInfo.setDashboardBanner(dashboardBanner);
				sessionInfo.setShowLimitsPopup(showLimitsPopup);
                sessionInfo.setShowMecaniqueFeature(showMecaniqueFeature);
				sessionInfo.setLimitsPopupFrequency(limitsPopupFrequency);
				sessionInfo.setCircularNumber(circularNumber);
				sessionInfo.setLimitsPopupSentence(limitsPopupSentence);
				sessionInfo.setShowCircularTransfer(showCircularTransfer);
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
		return sessionInfo;
	}
	/**
	 * @param expiresIn the expiresIn to set
	 */
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
	/**
	 * @param dashboardBanner the dashboardBanner to set
	 */
	public void setDashboardBanner(Banner dashboardBanner) {
		this.dashboardBanner = dashboardBanner;
	}
	/**
	 * @param limitsPopupFrequency the limitsPopupFrequency to set
	 */
	public void setLimitsPopupFrequency(int limitsPopupFrequency) {
		this.limitsPopupFrequency = limitsPopupFrequency;
	}
	/**
	 * @param limitsPopupSentence the limitsPopupSentence to set
	 */
	public void setLimitsPopupSentence(String limitsPopupSentence) {
		this.limitsPopupSentence = limitsPopupSentence;
	}
	/**
	 * @param linkedAccounts the linkedAccounts to set
	 */
	public void setLinkedAccounts(ArrayList<String> linkedAccounts) {
		this.linkedAccounts = linkedAccounts;
	}
	/**
	 * @param refreshToken the refreshToken to set
	 */
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	/**
	 * @param refreshTokenHeader the refreshTokenHeader to set
	 */
	public void setRefreshTokenHeader(String refreshTokenHeader) {
		this.refreshTokenHeader = refreshTokenHeader;
	}
	/**
	 * @param role the role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}
	/**
	 * @param showLimitsPopup the showLimitsPopup to set
	 */
	public void setShowLimitsPopup(boolean showLimitsPopup) {
		this.showLimitsPopup = showLimitsPopup;
	}
    /**
     * @param showMecaniqueFeature the showMecaniqueFeature to set
     */
    public void setShowMecaniqueFeature(boolean showMecaniqueFeature) {
        this.showMecaniqueFeature = showMecaniqueFeature;
    }
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @param circularNumber the circularNumber to set
	 */
	public void setCircularNumber(String circularNumber) {
		this.circularNumber = circularNumber;
	}
	/**
	 * @param showCircularTransfer the showCircularTransfer to set
	 */
	public void setShowCircularTransfer(boolean showCircularTransfer) {
		this.showCircularTransfer = showCircularTransfer;
	}
	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}
	/**
	 * @return the cdnLink
	 */
	public String getCdnLink() {
		return cdnLink;
	}
	/**
	 * @return the userState
	 */
	public PortfolioFlags getUserState() {
		return userState;
	}
	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}
	/**
	 * @return the companyId
	 */
	public String getCompanyId() {
		return companyId;
	}
	/**
	 * @return the enrollmentStartDate
	 */
	public String getEnrollmentStartDate() {
		return enrollmentStartDate;
	}
	/**
	 * @return the expiresIn
	 */
	public String getExpiresIn() {
		return expiresIn;
	}
	/**
	 * @return the dashboardBanner
	 */
	public Banner getDashboardBanner() {
		return dashboardBanner;
	}
	/**
	 * @return the limitsPopupFrequency
	 */
	public int getLimitsPopupFrequency() {
		return limitsPopupFrequency;
	}
	/**
	 * @return the linkedAccounts
	 */
	public ArrayList<String> getLinkedAccounts() {
		return linkedAccounts;
	}
	/**
	 * @return the refreshToken
	 */
	public String getRefreshToken() {
		return refreshToken;
	}
	/**
	 * @return the refreshTokenHeader
	 */
	public String getRefreshTokenHeader() {
		return refreshTokenHeader;
	}
	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @return the circularNumber
	 */
	public String getCircularNumber() {
		return circularNumber;
	}
	/**
	 * @return the limitsPopupSentence
	 */
	public String getLimitsPopupSentence() {
		return limitsPopupSentence;
	}
	/**
	 * @return the showCircularTransfer
	 */
	public boolean isShowCircularTransfer() {
		return showCircularTransfer;
	}
	/**
	 * @return the showLimitsPopup
	 */
	public boolean isShowLimitsPopup() {
		return showLimitsPopup;
	}
    /**
     * @return the showMecaniqueFeature
     */
    public boolean isShowMecaniqueFeature() {
        return showMecaniqueFeature;
    }
	/**
	 * @param accessToken the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	/**
	 * @param cdnLink the cdnLink to set
	 */
	public void setCdnLink(String cdnLink) {
		this.cdnLink = cdnLink;
	}
	/**
	 * @param userState the userState to set
	 */
	public void setUserState(PortfolioFlags userState) {
		this.userState = userState;
	}
	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * @param companyId the companyId to set
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	/**
	 * @param enrollmentStartDate the enrollmentStartDate to set
	 */
	public void setEnrollmentStartDate(String enrollmentStartDate) {
		this.enrollmentStartDate = enrollmentStartDate;
	}

	/*
	 * The same values under the names the terms screen uses, as the login tasks read them.
	 */
	public String getEnrollmentDate() {
		return enrollmentStartDate;
	}
	/**
	 * Returns limitsPopupFrequency, so it is 0 when that key was absent or parsing failed.
	 */
	public int getSelectedProfileIndex() {
		return limitsPopupFrequency;
	}
	public boolean getSyncing() {
		return showLimitsPopup;
	}
	public boolean getFirstLaunch() {
		return showMecaniqueFeature;
	}
	public boolean getNotificationsEnabled() {
		return showCircularTransfer;
	}
	public String getRegion() {
		return circularNumber;
	}
	public String getCountry() {
		return limitsPopupSentence;
	}
	/**
	 * Returns the same Banner reference as getDashboardBanner, so changes made through either
	 * getter show through the other.
	 */
	public Banner getOptions() {
		return dashboardBanner;
	}
	/**
	 * Null after a null-input or failed parse, since userState has no initializer.
	 */
	public PortfolioFlags getFeatures() {
		return userState;
	}
}
