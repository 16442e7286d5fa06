package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * The type Payment details.
 */
public class PaymentDetails implements Serializable {

	/**
	 * Package-private fields with no defaults. Each stays null until its setter is called, and
	 * every amount, fee and date is kept as unparsed text.
	 */
	String destinationAccount, beneficiaryName, amount, sourceAccount, bankName, bankCode, accountNumber, iban, currency,
			date, reference, purpose, status, note, payeeName, endpoint, description, label, token, fee;
	
	/**
	 * Sets bank name.
	 *
	 * @param bankName the bank name
	 */		
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * Sets payee name.
	 *
	 * @param payeeName the payee name
	 */
	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	/**
	 * Sets endpoint.
	 *
	 * @param endpoint the endpoint
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Sets bank code.
	 *
	 * @param bankCode the bank code
	 */
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	/**
	 * Sets description.
	 *
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets label.
	 *
	 * @param label the label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Sets reference.
	 *
	 * @param reference the reference
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Sets purpose.
	 *
	 * @param purpose the purpose
	 */
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	/**
	 * Sets source account.
	 *
	 * @param sourceAccount the source account
	 */
	public void setSourceAccount(String sourceAccount) {
		this.sourceAccount = sourceAccount;
	}

	/**
	 * Sets note.
	 *
	 * @param note the note
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Sets currency.
	 *
	 * @param currency the currency
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Sets amount.
	 *
	 * @param amount the amount
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Sets date.
	 *
	 * @param date the date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**	
	 * Sets beneficiary name.
	 *
	 * @param beneficiaryName the beneficiary name
	 */
	public void setBeneficiaryName(String beneficiaryName) {
		this.beneficiaryName = beneficiaryName;
	}

	/**
	 * Gets token.
	 *
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Gets status.
	 *
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Gets fee.
	 *
	 * @return the fee
	 */
	public String getFee() {
		return fee;
	}

	/**
	 * Gets account number.
	 *
	 * @return the account number
	 */
	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * Gets destination account.
	 *
	 * @return the destination account
	 */
	public String getDestinationAccount() {
		return destinationAccount;
	}

	/**
	 * Gets iban.
	 *
	 * @return the iban
	 */
	public String getIban() {
		return iban;
	}

	/**
	 * Gets bank name.
	 *
	 * @return the bank name
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * Gets payee name.
	 *
	 * @return the payee name
	 */
	public String getPayeeName() {
		return payeeName;
	}

	/**
	 * Gets endpoint.
	 *
	 * @return the endpoint
	 */
	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * Gets bank code.
	 *
	 * @return the bank code
	 */
	public String getBankCode() {
		return bankCode;
	}

	/**
	 * Gets description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**	
	 * Gets reference.
	 *
	 * @return the reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Gets purpose.
	 *
	 * @return the purpose
	 */
	public String getPurpose() {
		return purpose;
	}

	/**
	 * Gets source account.
	 *
	 * @return the source account
	 */
	public String getSourceAccount() {
		return sourceAccount;
	}

	/**
	 * Gets note.
	 *
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**	
	 * Gets currency.
	 *
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Gets amount.
	 *
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * Gets date.
	 *
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**	
	 * Gets beneficiary name.
	 *
	 * @return the beneficiary name
	 */
	public String getBeneficiaryName() {
		return beneficiaryName;
	}

	/**
	 * Sets token.
	 *
	 * @param token the token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Sets status.
	 *
	 * @param status the status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Sets fee.
	 *
	 * @param fee the fee
	 */
	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * Sets account number.
	 *
	 * @param accountNumber the account number
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * Sets destination account.
	 *
	 * @param destinationAccount the destination account
	 */
	public void setDestinationAccount(String destinationAccount) {
		this.destinationAccount = destinationAccount;
	}

	/**
	 * Sets iban.
	 *
	 * @param iban the iban
	 */
	public void setIban(String iban) {
		this.iban = iban;
	}

	/** CazaID goes into bankName, the one field no other real-estate key fills. */
	public void setCazaId(String cazaId) {
		this.bankName = cazaId;
	}
}
