/*
 * Holds one account's data as strings plus an isChosen flag, read and written through plain
 * getters and setters. ObjectCodec accepts it as one of its serializable types, either on its own
 * or inside an InnerCardBean list. Fields given "" at declaration read as empty strings until
 * overwritten, and the others read as null. getMax_back_date alone substitutes a value on read.
 */
package com.quanelix.common.beans;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java computes one from the class shape, so adding, removing
 * or retyping fields makes strings saved earlier by ObjectCodec.serialize fail to deserialize.
 */
public class AccountBean implements Serializable{
	/**
	 * Fields without an access modifier are visible across the package, so code in
	 * com.quanelix.common.beans can set them without going through the setters.
	 */
	String category = "";
	String categoryName;
	String personName;
	String accName;
	String accNumber;
	String balance;
	String curr;
	String acc_page = "";
	String acc_index = "";
	String DR_INT;
	String CR_INT;
	String branch;
	String IBAN;
	String maturityDate;
	String desc;
	String renewal_mode = "";
	String renewal_desc;
	String max_back_date = "";
	String linked_acc_number = "";
	/**
	 * isChosen is not transient, so the chosen state survives an ObjectCodec round trip.
	 */
	private boolean isChosen = false;
	
	
	public String getAccName() {
		return accName;
	}
	public String getAccNumber() {
		return accNumber;
	}
	public String getAcc_index() {
		return acc_index;
	}
	public String getAcc_page() {
		return acc_page;
	}
	public String getBalance() {
		return balance;
	}
	public String getBranch() {
		return branch;
	}
	public String getCR_INT() {
		return CR_INT;
	}
	public String getCategory() {
		return category;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getCurr() {
		return curr;
	}
	public String getDR_INT() {
		return DR_INT;
	}
	public String getDesc() {
		return desc;
	}
	public String getIBAN() {
		return IBAN;
	}
	public String getMaturityDate() {
		return maturityDate;
	}
	public String getMax_back_date() {
		// An empty value counts as unset and falls back to the fixed string below, whether it is
		// the initial "" or an empty string passed to the setter; a null from setMax_back_date
		// makes isEmpty throw NullPointerException.
		if(max_back_date.isEmpty())
			return "01-01-2015";
		return max_back_date;
	}
	public String getPersonName() {
		return personName;
	}
	public String getRenewal_desc() {
		return renewal_desc;
	}
	public String getRenewal_mode() {
		return renewal_mode;
	}
	
	/**
	 * The accessor keeps the field's lowercase spelling, so callers use getlinked_acc_number and
	 * setlinked_acc_number.
	 */
	public String getlinked_acc_number() {
		return linked_acc_number;
	}
	public boolean isChosen() {
		return isChosen;
	}
	public void setAccName(String accName) {
		this.accName = accName;
	}
	public void setAccNumber(String accNumber) {
		this.accNumber = accNumber;
	}
	public void setAcc_index(String acc_index) {
		this.acc_index = acc_index;
	}
	public void setAcc_page(String acc_page) {
		this.acc_page = acc_page;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public void setCR_INT(String cR_INT) {
		CR_INT = cR_INT;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setChosen(boolean isChosen) {
		this.isChosen = isChosen;
	}
	public void setCurr(String curr) {
		this.curr = curr;
	}
	public void setDR_INT(String dR_INT) {
		DR_INT = dR_INT;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setIBAN(String iBAN) {
		IBAN = iBAN;
	}
	public void setMaturityDate(String maturityDate) {
		this.maturityDate = maturityDate;
	}
	
	public void setMax_back_date(String max_back_date) {
		this.max_back_date = max_back_date;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public void setRenewal_desc(String renewal_desc) {
		this.renewal_desc = renewal_desc;
	}
	public void setRenewal_mode(String renewal_mode) {
		this.renewal_mode = renewal_mode;
	}
	
	public void setlinked_acc_number(String linked_acc_number) {
		this.linked_acc_number = linked_acc_number;
	}
	
	
}
