/*
 * Builds a display banner from a JSON object whose keys match the field names, plus an extra
 * "donation" flag. parseBanner is the only method that fills the object from data; every other
 * member is a plain getter or setter. A null or unparsable string yields a banner with every text
 * empty and both flags false, so callers can read it without null checks. isEnabled, getEnabled,
 * isShowBanner, isRefreshing and getRefreshing all report the one enabled flag.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Banner implements Serializable {
	private boolean enabled = false;
	private String image = "";
	private String text = "";
	private String secondaryText = "";
	private String buttonTitle = "";
	private String frequency = "";
	private String actionType = "";

	/**
	 * All seven keys are read before any setter runs, so if one read throws, the banner keeps
	 * every default; only a failure on "donation", read after the setters, leaves the other fields
	 * filled.
	 */
	public static Banner parseBanner(String json) {
		Banner banner = new Banner();
		Boolean enabled = false;
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				enabled = (obj.has("enabled") ? obj.getBoolean("enabled") : false);
				String image = (obj.has("image") ? obj.getString("image") : "");
				String text = (obj.has("text") ? obj.getString("text") : "");
				String secondaryText = (obj.has("secondaryText") ? obj.getString("secondaryText") : "");
				String buttonTitle = (obj.has("buttonTitle") ? obj.getString("buttonTitle") : "");
				String frequency = (obj.has("frequency") ? obj.getString("frequency") : "");
				String actionType = (obj.has("actionType") ? obj.getString("actionType") : "");

				banner.setActionType(actionType);
				banner.setButtonTitle(buttonTitle);
				banner.setEnabled(enabled);
				banner.setFrequency(frequency);
				banner.setImage(image);
				banner.setText(text);
				banner.setSecondaryText(secondaryText);
				banner.donation = obj.has("donation") && obj.getBoolean("donation");
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		// Returned even after a logged failure, so the result is never null.
		return banner;
	}

	public String getActionType() {
		return actionType;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

	/**
	 * A null Boolean fails on unboxing here, since the field is a primitive; parseBanner passes
	 * its Boolean local, which resolves to this overload.
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}

	/** Whether the banner is shown; same value as isEnabled. */
	public boolean isShowBanner() {
		return enabled;
	}
	public boolean isRefreshing() {
		return enabled;
	}
	public boolean getRefreshing() {
		return enabled;
	}

	/**
	 * The banner JSON's "donation" flag: the customer is offered donations.
	 */
	private boolean donation = false;

	public boolean isDonation() {
		return donation;
	}
	public boolean getDonation() {
		return donation;
	}
}
