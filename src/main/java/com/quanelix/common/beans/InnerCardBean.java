/*
 * Groups a card's name, an int image value, two account lists, a currency and two totals, all held
 * as strings apart from the image value and the lists. ObjectCodec accepts this class and the
 * AccountBean entries inside innerCardArrayAcc2. Getters and setters pass the list objects through
 * by reference, so a change made through the bean or through the caller's list shows up in both.
 */
package com.quanelix.common.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class InnerCardBean implements Serializable {
	String innerCardName;
	int innerCardImg;
	/**
	 * Each row is a String[]; ObjectCodec's allowed set names String[], so these rows survive
	 * deserialization.
	 */
	ArrayList<String[]> innerCardArrayAcc;
	/**
	 * Each AccountBean here is serialized along with this bean and must stay deserializable for
	 * the whole card to load.
	 */
	ArrayList<AccountBean> innerCardArrayAcc2;
	String innerCardCurr;
	String innerCardSumUSD;
	String innerCardSumLBP;
	/**
	 * Only selectedCurr starts as ""; the other fields read as null or 0 until they are set.
	 */
	String selectedCurr = "";
	public ArrayList<String[]> getInnerCardArrayAcc() {
		return innerCardArrayAcc;
	}
	public ArrayList<AccountBean> getInnerCardArrayAcc2() {
		return innerCardArrayAcc2;
	}
	public String getInnerCardCurr() {
		return innerCardCurr;
	}
	public int getInnerCardImg() {
		return innerCardImg;
	}
	public String getInnerCardName() {
		return innerCardName;
	}
	public String getInnerCardSumLBP() {
		return innerCardSumLBP;
	}
	public String getInnerCardSumUSD() {
		return innerCardSumUSD;
	}
	public String getSelectedCurr() {
		return selectedCurr;
	}
	
	public void setInnerCardArrayAcc(ArrayList<String[]> innerCardArrayAcc) {
		this.innerCardArrayAcc = innerCardArrayAcc;
	}
	public void setInnerCardArrayAcc2(ArrayList<AccountBean> innerCardArrayAcc2) {
		this.innerCardArrayAcc2 = innerCardArrayAcc2;
	}
	public void setInnerCardCurr(String innerCardCurr) {
		this.innerCardCurr = innerCardCurr;
	}
	public void setInnerCardImg(int innerCardImg) {
		this.innerCardImg = innerCardImg;
	}
	public void setInnerCardName(String innerCardName) {
		this.innerCardName = innerCardName;
	}
	public void setInnerCardSumLBP(String innerCardSumLBP) {
		this.innerCardSumLBP = innerCardSumLBP;
	}
	public void setInnerCardSumUSD(String innerCardSumUSD) {
		this.innerCardSumUSD = innerCardSumUSD;
	}
	public void setSelectedCurr(String selectedCurr) {
		this.selectedCurr = selectedCurr;
	}
	
	
}
