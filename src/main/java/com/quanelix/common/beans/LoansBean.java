/*
 * Stores one loan's references, amounts, dates, rate and linked account data as fourteen string
 * fields that all start empty, read and written through plain getters and setters with no parsing
 * or checks. ObjectCodec accepts it by name, so a value written with serialize comes back as a
 * LoansBean from deserialize.
 */
package com.quanelix.common.beans;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, changing the field set changes the computed one and stops
 * earlier ObjectCodec strings from loading.
 */
public class LoansBean implements Serializable {
	/**
	 * Because every field starts as "", getters return "" for anything never set; they return null
	 * only after a setter is given null.
	 */
	String loan_index = "";
	String loan_type = "";
	String curr = "";
	/**
	 * Amounts, dates and rates are kept as text exactly as set, so callers parse and format them
	 * themselves.
	 */
	String init_amount = "";
	String remaining_amount = "";
	String monthly_payment = "";
	String start = "";
	String maturity = "";
	String interest = "";
	String loan_account = "";
	String remaining_payment = "";
	String ld_ref = "";
	String acc_index = "";
	String acc_page = "";
	
	public String getAcc_index() {
		return acc_index;
	}
	public String getAcc_page() {
		return acc_page;
	}
	public String getCurr() {
		return curr;
	}
	public String getInit_amount() {
		return init_amount;
	}
	public String getInterest() {
		return interest;
	}
	public String getLd_ref() {
		return ld_ref;
	}
	public String getLoan_account() {
		return loan_account;
	}
	public String getLoan_index() {
		return loan_index;
	}
	public String getLoan_type() {
		return loan_type;
	}
	public String getMaturity() {
		return maturity;
	}
	public String getMonthly_payment() {
		return monthly_payment;
	}
	public String getRemaining_amount() {
		return remaining_amount;
	}
	public String getRemaining_payment() {
		return remaining_payment;
	}
	public String getStart() {
		return start;
	}
	/**
	 * Each setter stores its argument unchanged, including null or an empty string.
	 */
	public void setAcc_index(String s) {
		this.acc_index = s;
	}
	public void setAcc_page(String s) {
		this.acc_page = s;
	}
	public void setCurr(String s) {
		this.curr = s;
	}
	public void setInit_amount(String s) {
		this.init_amount = s;
	}
	public void setInterest(String s) {
		this.interest = s;
	}
	public void setLd_ref(String s) {
		this.ld_ref = s;
	}
	public void setLoan_account(String s) {
		this.loan_account = s;
	}
	public void setLoan_index(String s) {
		this.loan_index = s;
	}
	public void setLoan_type(String s) {
		this.loan_type = s;
	}
	public void setMaturity(String s) {
		this.maturity = s;
	}
	public void setMonthly_payment(String s) {
		this.monthly_payment = s;
	}
	public void setRemaining_amount(String s) {
		this.remaining_amount = s;
	}
	public void setRemaining_payment(String s) {
		this.remaining_payment = s;
	}
	public void setStart(String s) {
		this.start = s;
	}
	
	
	
}
