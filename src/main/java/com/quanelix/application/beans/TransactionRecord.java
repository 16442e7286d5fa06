/*
 * Holds one transaction row as strings with empty defaults, plus an int sequence starting at 0,
 * through plain getters and setters. A second set of card-named accessors further down reads and
 * writes these same fields rather than fields of their own, so one record can serve either as a
 * transaction or as a card entry.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class TransactionRecord implements Serializable {

	/**
	 * Every string starts empty rather than null, so callers may read any field of a partly filled
	 * record without null checks.
	 */
	private String currencyCode="";
	private String description="";
	private String category="";
	private String subtitle="";
	private String status="";
	private String imageUrl="";
	private String iconUrl="";
	private String brand="";
	private String reference="";
	/**
	 * The only numeric field; its default of 0 cannot be told apart from an explicit sequence of
	 * 0.
	 */
	private int sequence=0;
	private String createdDate="";
	private String updatedDate="";
	private String amount="";
	private String balance="";
	private String note="";
	private String location="";
	private String label="";
	private String tagName="";
	private String startDate="";
	private String endDate="";
	private String statementId="";
	private String accountName="";
	private String accountNumber="";
	private String bankName="";
	private String memo="";


	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setStatementId(String statementId) {
		this.statementId = statementId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getBrand() {
		return brand;
	}
	public String getBalance() {
		return balance;
	}
	public String getNote() {
		return note;
	}
	public String getMemo() {
		return memo;
	}
	public String getTagName() {
		return tagName;
	}
	public String getAccountName() {
		return accountName;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getLocation() {
		return location;
	}
	public String getCategory() {
		return category;
	}
	public String getLabel() {
		return label;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getStatementId() {
		return statementId;
	}
	public String getDescription() {
		return description;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public String getReference() {
		return reference;
	}
	public String getStatus() {
		return status;
	}
	public int getSequence() {
		return sequence;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public String getUpdatedDate() {
		return updatedDate;
	}
	public String getAmount() {
		return amount;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/*
	 * The card tasks fill this record from one enquiry row (CardsPagerTask, CardEnquiryTask): the
	 * formatted card number in currencyCode, the MM/YY expiry in category, the card image number in
	 * note, the card type code in brand, the two usage amounts in amount and secondaryAmount. The
	 * card screens read the same fields under the names below.
	 */
	private String secondaryAmount="";
	private String currency="";

	/**
	 * secondaryAmount is the only card value with its own storage, and both getSecondaryUsage and
	 * getAtmUsage read it.
	 */
	public void setSecondaryAmount(String secondaryAmount) {
		this.secondaryAmount = secondaryAmount;
	}
	/**
	 * Writes the category field, so setExpiryDate and setCategory overwrite each other: calling
	 * setCategory("Food") after setExpiryDate makes getExpiryDate return Food.
	 */
	public void setExpiryDate(String expiryDate) {
		this.category = expiryDate;
	}
	public String getCardNumber() {
		return currencyCode;
	}
	public String getExpiryDate() {
		return category;
	}
	public String getCardImageType() {
		return note;
	}
	/**
	 * getCardType, getLogoType and getCardTypeName all return brand, so they always agree, and a
	 * single setBrand call changes all three.
	 */
	public String getCardType() {
		return brand;
	}
	public String getLogoType() {
		return brand;
	}
	/**
	 * getCardName, getName and getProductName all return subtitle, so setSubtitle sets each of
	 * them.
	 */
	public String getCardName() {
		return subtitle;
	}
	public String getName() {
		return subtitle;
	}
	public String getProductName() {
		return subtitle;
	}
	public String getCardTypeName() {
		return brand;
	}
	/**
	 * getLimit and getAvailableBalance both return balance, so a record cannot hold a limit and an
	 * available balance that differ.
	 */
	public String getLimit() {
		return balance;
	}
	public String getAvailableBalance() {
		return balance;
	}
	/**
	 * This getter and the three after it all read amount, the same value getAmount returns.
	 */
	public String getUsedAmount() {
		return amount;
	}
	public String getPrimaryUsage() {
		return amount;
	}
	public String getUsage() {
		return amount;
	}
	public String getPosUsage() {
		return amount;
	}
	public String getSecondaryUsage() {
		return secondaryAmount;
	}
	public String getAtmUsage() {
		return secondaryAmount;
	}
	/**
	 * Reads updatedDate, so whatever setUpdatedDate stored is what this returns.
	 */
	public String getUsedPercentage() {
		return updatedDate;
	}
	/**
	 * getLinkedAccount reads location, getAccountId reads accountNumber and getDate reads
	 * createdDate; none has a setter of its own, so they are filled through setLocation,
	 * setAccountNumber and setCreatedDate.
	 */
	public String getLinkedAccount() {
		return location;
	}
	public String getAccountId() {
		return accountNumber;
	}
	public String getDate() {
		return createdDate;
	}
	public String getCurrency() {
		return currency;
	}
}
