package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * Label text holder with no defaults. Any label never set reads as null, so callers must allow for
 * null.
 */
public class LocalizedLabels implements Serializable{

	String headline;
	String subheadline;
	String body;
	String primaryButton;
	String secondaryButton;
	String caption;
	String placeholder;
	String helperText;
	String successText;
	String errorText;
	String closeLabel;
	public String getCloseLabel() {
		return closeLabel;
	}
	/**
	 * @return the subheadline
	 */
	public String getSubheadline() {
		return subheadline;
	}
	/**
	 * @return the primaryButton
	 */
	public String getPrimaryButton() {
		return primaryButton;
	}
	/**
	 * @return the secondaryButton
	 */
	public String getSecondaryButton() {
		return secondaryButton;
	}
	/**
	 * @return the successText
	 */
	public String getSuccessText() {
		return successText;
	}
	/**
	 * @return the errorText
	 */
	public String getErrorText() {
		return errorText;
	}
	/**
	 * @return the placeholder
	 */
	public String getPlaceholder() {
		return placeholder;
	}
	/**
	 * @return the helperText
	 */
	public String getHelperText() {
		return helperText;
	}
	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}
	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}
	/**
	 * @return the headline
	 */
	public String getHeadline() {
		return headline;
	}
	/**
	 * @param closeLabel the closeLabel to set
	 */
	public void setCloseLabel(String closeLabel) {
		this.closeLabel = closeLabel;
	}
	/**
	 * @param subheadline the subheadline to set
	 */
	public void setSubheadline(String subheadline) {
		this.subheadline = subheadline;
	}
	/**
	 * @param primaryButton the primaryButton to set
	 */
	public void setPrimaryButton(String primaryButton) {
		this.primaryButton = primaryButton;
	}
	/**
	 * @param secondaryButton the secondaryButton to set
	 */
	public void setSecondaryButton(String secondaryButton) {
		this.secondaryButton = secondaryButton;
	}
	/**
	 * @param successText the successText to set
	 */
	public void setSuccessText(String successText) {
		this.successText = successText;
	}
	/**
	 * @param errorText the errorText to set
	 */
	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
	/**
	 * @param placeholder the placeholder to set
	 */
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	/**
	 * @param helperText the helperText to set
	 */
	public void setHelperText(String helperText) {
		this.helperText = helperText;
	}
	/**
	 * @param caption the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	/**
	 * @param headline the headline to set
	 */
	public void setHeadline(String headline) {
		this.headline = headline;
	}

	/*
	 * A related product page, as AgeRangeProductsTask reads "RelatedPages": ID is kept in
	 * subheadline, Title in body and Image in primaryButton.
	 */
	public String getId() {
		return subheadline;
	}
	public String getTitle() {
		return body;
	}
	public String getImage() {
		return primaryButton;
	}
}
