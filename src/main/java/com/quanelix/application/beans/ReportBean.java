/*
 * Holds a report's text parts, a list of Section items and a list of LocalizedLabels attachments,
 * with plain getters and setters and no parsing.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportBean implements Serializable {

	/**
	 * No field has a default, so every getter returns null until its setter runs; the fields have
	 * package access, so code in the same package may also set them directly.
	 */
	String title;
	String subtitle;
	String sender;
	String recipient;
	String message;
	String signature;
	String reference;
	String priority;
	/**
	 * The lists are stored and returned as given, not copied, so edits by the caller or by a
	 * reader change this report.
	 */
	ArrayList<Section> items;
	ArrayList<LocalizedLabels> attachments;




	public String getReference() {
		return reference;
	}


	public String getTitle() {
		return title;
	}


	public String getSender() {
		return sender;
	}


	public String getRecipient() {
		return recipient;
	}


	public String getSignature() {
		return signature;
	}


	public String getPriority() {
		return priority;
	}


	public String getMessage() {
		return message;
	}


	public String getSubtitle() {
		return subtitle;
	}


	public ArrayList<Section> getItems() {
		return items;
	}

	public ArrayList<LocalizedLabels> getAttachments() {
		return attachments;
	}

 
	public void setReference(String reference) {
		this.reference = reference;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setSender(String sender) {
		this.sender = sender;
	}


	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}


	public void setPriority(String priority) {
		this.priority = priority;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	public void setItems(ArrayList<Section> items) {
		this.items = items;
	}


	public void setAttachments(ArrayList<LocalizedLabels> attachments) {
		this.attachments = attachments;
	}


	
}
