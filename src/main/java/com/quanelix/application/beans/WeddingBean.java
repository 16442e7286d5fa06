/*
 * Serializable holder of ten String fields, each reachable through its label-style accessors and
 * through the alias accessors named in the field comments; every alias reads or writes the same
 * field, so setting one name changes what all its other names return. Since fields start as "" and
 * setters store whatever they are given, a getter returns null only when a setter was passed null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * Wedding gift transfer record as the server returns it in the transfer window. Each field is
 * named after its window label (AT.UNIQUE.ID, CREDIT.CUSTOMER, CURRENCY, LOCAL.AMOUNT,
 * WEDDING.SIDE, AT.AUTH.CDE, ORDERING.CUST, WEDDING.MOBILE, LOCAL.EXCH.RATE, LOCAL.CVAMOUNT); the
 * tasks reach some of them under a second name, listed beside each field. All fields start as "".
 */
public class WeddingBean implements Serializable {
	/**
	 * Shared by getAtUniqueId and getUniqueId; setUniqueId and setAtUniqueId overwrite each other.
	 */
	private String atUniqueId = "";		// also uniqueId
	private String creditCustomer = "";	// also accountNumber
	private String currency = "";
	/**
	 * Written only through setLocalAmount; getAmount reads it under the other name.
	 */
	private String localAmount = "";	// also amount
	private String weddingSide = "";
	private String atAuthCde = "";		// also authCode
	/**
	 * Written by setOrderingCust or setOrderingCustomer, and read back only through getTabValue2.
	 */
	private String orderingCust = "";	// also orderingCustomer, tabValue2
	private String weddingMobile = "";
	/**
	 * getExchangeRate and getFirstAmountCurrency both return this same value, for example "3.5"
	 * from either call after setExchangeRate("3.5").
	 */
	private String localExchRate = "";	// also exchangeRate, firstAmountCurrency
	/**
	 * Four getters return this one field, so getCounterValue and getSecondAmountCurrency always
	 * equal getLocalCvAmount.
	 */
	private String localCvAmount = "";	// also convertedAmount, counterValue, secondAmountCurrency

	public String getAtUniqueId() {
		return atUniqueId;
	}

	public void setAtUniqueId(String atUniqueId) {
		this.atUniqueId = atUniqueId;
	}

	public String getUniqueId() {
		return atUniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.atUniqueId = uniqueId;
	}

	public String getCreditCustomer() {
		return creditCustomer;
	}

	public void setCreditCustomer(String creditCustomer) {
		this.creditCustomer = creditCustomer;
	}

	public String getAccountNumber() {
		return creditCustomer;
	}

	public void setAccountNumber(String accountNumber) {
		this.creditCustomer = accountNumber;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLocalAmount() {
		return localAmount;
	}

	public void setLocalAmount(String localAmount) {
		this.localAmount = localAmount;
	}

	/**
	 * No setAmount exists; assign the value through setLocalAmount.
	 */
	public String getAmount() {
		return localAmount;
	}

	public String getWeddingSide() {
		return weddingSide;
	}

	public void setWeddingSide(String weddingSide) {
		this.weddingSide = weddingSide;
	}

	public String getAtAuthCde() {
		return atAuthCde;
	}

	public void setAtAuthCde(String atAuthCde) {
		this.atAuthCde = atAuthCde;
	}

	public String getAuthCode() {
		return atAuthCde;
	}

	public void setAuthCode(String authCode) {
		this.atAuthCde = authCode;
	}

	public void setOrderingCust(String orderingCust) {
		this.orderingCust = orderingCust;
	}

	public void setOrderingCustomer(String orderingCustomer) {
		this.orderingCust = orderingCustomer;
	}

	/**
	 * The only getter for orderingCust, returning whatever either setter stored last.
	 */
	public String getTabValue2() {
		return orderingCust;
	}

	public String getWeddingMobile() {
		return weddingMobile;
	}

	public void setWeddingMobile(String weddingMobile) {
		this.weddingMobile = weddingMobile;
	}

	public String getLocalExchRate() {
		return localExchRate;
	}

	public void setLocalExchRate(String localExchRate) {
		this.localExchRate = localExchRate;
	}

	public String getExchangeRate() {
		return localExchRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.localExchRate = exchangeRate;
	}

	/**
	 * Returns the exchange rate field, not a separate currency value.
	 */
	public String getFirstAmountCurrency() {
		return localExchRate;
	}

	public String getLocalCvAmount() {
		return localCvAmount;
	}

	public void setLocalCvAmount(String localCvAmount) {
		this.localCvAmount = localCvAmount;
	}

	public String getConvertedAmount() {
		return localCvAmount;
	}

	public void setConvertedAmount(String convertedAmount) {
		this.localCvAmount = convertedAmount;
	}

	public String getCounterValue() {
		return localCvAmount;
	}

	/**
	 * Returns the converted amount field, identical to getConvertedAmount and getCounterValue.
	 */
	public String getSecondAmountCurrency() {
		return localCvAmount;
	}
}
