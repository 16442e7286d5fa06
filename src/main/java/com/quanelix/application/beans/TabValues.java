/*
 * Holds the values of one server window in a fixed set of lettered string slots, and offers named
 * accessors that read and write those same slots. parseTabValues fills only five slots straight
 * from JSON keys; every other slot stays null until written. Because several named accessors share
 * one slot, an instance can hold only one meaning per slot at a time: writing through one name
 * changes what every other name on that slot returns. Nothing here checks or converts the text.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

/**
 * Fields have package access, so code in the same package can write a slot without going through
 * the setters.
 */
public class TabValues implements Serializable {
	/**
	 * A getter on a slot nothing has written returns null, not an empty string, so callers must
	 * null-check before using the text.
	 */
	String tabValue1;
	String tabValue1Dot3;
	String tabValue2;
	String tabValue5;
	String tabValue10;
	String tabValueJ;
	String tabValueK;
	String tabValueL;
	String tabValueM;
	String tabValueN;
	String tabValueO;
	String tabValueP;
	String tabValueQ;
	String tabValueR;
	String tabValueS;
	String tabValueT;
	String tabValueU;
	String tabValueV;
	String tabValueW;
	String tabValueX;
	String tabValueY;
	String tabValueZ;
	String tabValueA0;
	String tabValueB0;
	String tabValueC0;
	String tabValueD0;
	String tabValueE0;
	String tabValueF0;
	String tabValueG0;
	String tabValueH0;
	String tabValueI0;
	String tabValueJ0;
	String tabValueH;
	String tabValueI;
	String tabValueA;
	String tabValueF;
	String tabValueE;
	String tabValueLowerK;
	String tabValueLowerJ;
	String tabValueLowerL;
	String tabValueLowerM;
	String tabValueLowerN;
	String tabValueLowerO;
	String tabValueLowerP;
	String tabValueLowerX;
	String tabValueLowerY;

	/**
	 * Reads the keys tabv1, tabv1.3, tabv2, tabv5 and tabv10 into tabValue1, tabValue1Dot3,
	 * tabValue2, tabValue5 and tabValue10; any other key in the object is ignored. A null object
	 * gives an instance with every slot null.
	 */
	public static TabValues parseTabValues(JSONObject obj) {
		TabValues tabValues = new TabValues();
		if (obj != null) {
			try {
				// Each key is set as soon as it is read, so if reading tabv2 throws, tabv1 and
				// tabv1.3 keep their values while tabv5 and tabv10 are never read.
				if (obj.has("tabv1")) {
					tabValues.setTabValue1(obj.getString("tabv1"));
				}
				// The dot is part of the key name; org.json's has and getString look up the
				// literal key, not a path.
				if (obj.has("tabv1.3")) {
					tabValues.setTabValue1Dot3(obj.getString("tabv1.3"));
				}
				if (obj.has("tabv2")) {
					tabValues.setTabValue2(obj.getString("tabv2"));
				}
				if (obj.has("tabv5")) {
					tabValues.setTabValue5(obj.getString("tabv5"));
				}
				if (obj.has("tabv10")) {
					tabValues.setTabValue10(obj.getString("tabv10"));
				}
			} catch (Exception e) {
				// Logged and swallowed, so the caller gets back whatever slots were filled before
				// the failure.
				HttpUtils.logError(e);
			}
		}
		return tabValues;
	}

	/**
	 * The plain getters and setters below are not grouped by slot; each one only reads or writes
	 * the field of its own name.
	 */
	public String getTabValueY() {
		return tabValueY;
	}

	public void setTabValueD0(String tabValueD0) {
		this.tabValueD0 = tabValueD0;
	}

	public String getTabValueZ() {
		return tabValueZ;
	}

	public void setTabValueE0(String tabValueE0) {
		this.tabValueE0 = tabValueE0;
	}

	public String getTabValueA0() {
		return tabValueA0;
	}

	public void setTabValueF0(String tabValueF0) {
		this.tabValueF0 = tabValueF0;
	}

	public String getTabValueE() {
		return tabValueE;
	}

	public void setTabValueG0(String tabValueG0) {
		this.tabValueG0 = tabValueG0;
	}

	public String getTabValueB0() {
		return tabValueB0;
	}

	public void setTabValueF(String tabValueF) {
		this.tabValueF = tabValueF;
	}

	public String getTabValueC0() {
		return tabValueC0;
	}

	public void setTabValueH0(String tabValueH0) {
		this.tabValueH0 = tabValueH0;
	}

	public String getTabValueD0() {
		return tabValueD0;
	}

	public void setTabValueI0(String tabValueI0) {
		this.tabValueI0 = tabValueI0;
	}

	public String getTabValueE0() {
		return tabValueE0;
	}

	public void setTabValueLowerO(String tabValueLowerO) {
		this.tabValueLowerO = tabValueLowerO;
	}

	public String getTabValueF0() {
		return tabValueF0;
	}

	public void setTabValue5(String tabValue5) {
		this.tabValue5 = tabValue5;
	}

	public String getTabValueG0() {
		return tabValueG0;
	}

	public void setTabValueH(String tabValueH) {
		this.tabValueH = tabValueH;
	}

	public String getTabValueF() {
		return tabValueF;
	}

	public void setTabValueI(String tabValueI) {
		this.tabValueI = tabValueI;
	}

	public String getTabValueH0() {
		return tabValueH0;
	}

	public void setTabValueLowerK(String tabValueLowerK) {
		this.tabValueLowerK = tabValueLowerK;
	}

	public String getTabValueI0() {
		return tabValueI0;
	}

	public void setTabValueLowerJ(String tabValueLowerJ) {
		this.tabValueLowerJ = tabValueLowerJ;
	}

	public String getTabValueLowerO() {
		return tabValueLowerO;
	}

	public void setTabValueJ0(String tabValueJ0) {
		this.tabValueJ0 = tabValueJ0;
	}

	public String getTabValue5() {
		return tabValue5;
	}

	public void setTabValueLowerL(String tabValueLowerL) {
		this.tabValueLowerL = tabValueLowerL;
	}

	public String getTabValueH() {
		return tabValueH;
	}

	public String getTabValueI() {
		return tabValueI;
	}

	public String getTabValueLowerK() {
		return tabValueLowerK;
	}

	public String getTabValueLowerJ() {
		return tabValueLowerJ;
	}

	public String getTabValueJ0() {
		return tabValueJ0;
	}

	public String getTabValueLowerL() {
		return tabValueLowerL;
	}

	public void setTabValueLowerX(String tabValueLowerX) {
		this.tabValueLowerX = tabValueLowerX;
	}

	public void setTabValueLowerY(String tabValueLowerY) {
		this.tabValueLowerY = tabValueLowerY;
	}

	public void setTabValueLowerP(String tabValueLowerP) {
		this.tabValueLowerP = tabValueLowerP;
	}

	public void setTabValueLowerM(String tabValueLowerM) {
		this.tabValueLowerM = tabValueLowerM;
	}

	public void setTabValueA(String tabValueA) {
		this.tabValueA = tabValueA;
	}

	public void setTabValueLowerN(String tabValueLowerN) {
		this.tabValueLowerN = tabValueLowerN;
	}

	public String getTabValueLowerX() {
		return tabValueLowerX;
	}

	public void setTabValue1(String tabValue1) {
		this.tabValue1 = tabValue1;
	}

	public String getTabValueLowerY() {
		return tabValueLowerY;
	}

	public void setTabValue10(String tabValue10) {
		this.tabValue10 = tabValue10;
	}

	public String getTabValueLowerP() {
		return tabValueLowerP;
	}

	public void setTabValueJ(String tabValueJ) {
		this.tabValueJ = tabValueJ;
	}

	public String getTabValueLowerM() {
		return tabValueLowerM;
	}

	public void setTabValueK(String tabValueK) {
		this.tabValueK = tabValueK;
	}

	public String getTabValueA() {
		return tabValueA;
	}

	public void setTabValueL(String tabValueL) {
		this.tabValueL = tabValueL;
	}

	public String getTabValueLowerN() {
		return tabValueLowerN;
	}

	public void setTabValueM(String tabValueM) {
		this.tabValueM = tabValueM;
	}

	public String getTabValue1() {
		return tabValue1;
	}

	public void setTabValueN(String tabValueN) {
		this.tabValueN = tabValueN;
	}

	public String getTabValue10() {
		return tabValue10;
	}

	public void setTabValueO(String tabValueO) {
		this.tabValueO = tabValueO;
	}

	public String getTabValueJ() {
		return tabValueJ;
	}

	public void setTabValueP(String tabValueP) {
		this.tabValueP = tabValueP;
	}

	public String getTabValueK() {
		return tabValueK;
	}

	public void setTabValueQ(String tabValueQ) {
		this.tabValueQ = tabValueQ;
	}

	public String getTabValueL() {
		return tabValueL;
	}

	public void setTabValueR(String tabValueR) {
		this.tabValueR = tabValueR;
	}

	public String getTabValueM() {
		return tabValueM;
	}

	public void setTabValueS(String tabValueS) {
		this.tabValueS = tabValueS;
	}

	public String getTabValueN() {
		return tabValueN;
	}

	public void setTabValue1Dot3(String tabValue1Dot3) {
		this.tabValue1Dot3 = tabValue1Dot3;
	}

	public String getTabValueO() {
		return tabValueO;
	}

	public void setTabValue2(String tabValue2) {
		this.tabValue2 = tabValue2;
	}

	public String getTabValueP() {
		return tabValueP;
	}

	public void setTabValueT(String tabValueT) {
		this.tabValueT = tabValueT;
	}

	public String getTabValueQ() {
		return tabValueQ;
	}

	public void setTabValueU(String tabValueU) {
		this.tabValueU = tabValueU;
	}

	public String getTabValueR() {
		return tabValueR;
	}

	public void setTabValueV(String tabValueV) {
		this.tabValueV = tabValueV;
	}

	public String getTabValueS() {
		return tabValueS;
	}

	public void setTabValueW(String tabValueW) {
		this.tabValueW = tabValueW;
	}

	public String getTabValue1Dot3() {
		return tabValue1Dot3;
	}

	public void setTabValueX(String tabValueX) {
		this.tabValueX = tabValueX;
	}

	public String getTabValue2() {
		return tabValue2;
	}

	public void setTabValueY(String tabValueY) {
		this.tabValueY = tabValueY;
	}

	public String getTabValueT() {
		return tabValueT;
	}

	public void setTabValueZ(String tabValueZ) {
		this.tabValueZ = tabValueZ;
	}

	public String getTabValueU() {
		return tabValueU;
	}

	public void setTabValueA0(String tabValueA0) {
		this.tabValueA0 = tabValueA0;
	}

	public String getTabValueV() {
		return tabValueV;
	}

	public void setTabValueE(String tabValueE) {
		this.tabValueE = tabValueE;
	}

	public String getTabValueW() {
		return tabValueW;
	}

	public void setTabValueB0(String tabValueB0) {
		this.tabValueB0 = tabValueB0;
	}

	public String getTabValueX() {
		return tabValueX;
	}

	public void setTabValueC0(String tabValueC0) {
		this.tabValueC0 = tabValueC0;
	}

	/*
	 * The same values under the names the tasks use for them. Each field holds one slot of a
	 * server window, in the order CompanyConfigHandler fills them ("key" in tabValueA, "companyId"
	 * in tabValueLowerY, "tabv3" in tabValueF, "tabv4" in tabValueLowerO, "tabv6" in tabValueH,
	 * "tabv7" in tabValueI, "tabv7.1" in tabValueLowerK, "tabv8" in tabValueLowerJ, "tabv9" in
	 * tabValueLowerL, "tabv10.1" in tabValueJ, "tabv11" in tabValueK, "tabv12" in tabValueL,
	 * "tabv25" in tabValueX, "tabv2.1.2" to "tabv2.6.2" in tabValueZ to tabValueE0, "tabv3.1.2" and
	 * "tabv3.2.2" in tabValueH0 and tabValueI0), and the tasks that walk a window fill the same slots
	 * by field label: in a beneficiary window NICKNAME is tabv2, BEN.ACCT.NO tabv3, NAME.1 tabv4 and
	 * so on; in a transfer window DEBIT.CURRENCY is tabv3, CREDIT.ACCT.NO tabv6, LOCAL.EXCH.RATE
	 * tabv11 and LOCAL.CVAMOUNT tabv12. A name below reads and writes the slot its label takes.
	 */

	public String getKey() {
		// getKey, getTransactionId and getTransactionKey all return tabValueA, so they can never
		// differ on one instance.
		return tabValueA;
	}

	public String getTransactionId() {
		return tabValueA;
	}

	public String getTransactionKey() {
		return tabValueA;
	}

	public String getCompanyId() {
		return tabValueLowerY;
	}

	/**
	 * getTabv1 and getTransactionType both return tabValue1, which parseTabValues fills from the
	 * tabv1 key.
	 */
	public String getTabv1() {
		return tabValue1;
	}

	/**
	 * Same slot as getNickname and setNickname, so a nickname written by setNickname is what
	 * getTabv2 returns.
	 */
	public String getTabv2() {
		return tabValue2;
	}

	/**
	 * tabValueF backs getTabv3, getBeneficiaryAccountNumber, getMobileNumber and setDebitCurrency;
	 * after setDebitCurrency("USD"), getBeneficiaryAccountNumber and getMobileNumber both return
	 * "USD".
	 */
	public String getTabv3() {
		return tabValueF;
	}

	/**
	 * getTabv4 and getName1 share tabValueLowerO.
	 */
	public String getTabv4() {
		return tabValueLowerO;
	}

	/**
	 * getTabv9 returns tabValueLowerL, the slot setCreditValueDate writes.
	 */
	public String getTabv9() {
		return tabValueLowerL;
	}

	/**
	 * getTabValue7 reads tabValueI, which setAddress2 and setCreditCurrency also write.
	 */
	public String getTabValue7() {
		return tabValueI;
	}

	/**
	 * Reads tabValueLowerK, which among the methods here only setTabValueLowerK writes.
	 */
	public String getTabValue7_1() {
		return tabValueLowerK;
	}

	public String getTransactionType() {
		return tabValue1;
	}

	public String getNickname() {
		return tabValue2;
	}

	public void setNickname(String nickname) {
		this.tabValue2 = nickname;
	}

	public String getBeneficiaryAccountNumber() {
		return tabValueF;
	}

	public void setBeneficiaryAccountNumber(String beneficiaryAccountNumber) {
		this.tabValueF = beneficiaryAccountNumber;
	}

	public String getName1() {
		return tabValueLowerO;
	}

	public void setName1(String name1) {
		this.tabValueLowerO = name1;
	}

	/**
	 * tabValue5 is both the name2 slot and the slot parseTabValues fills from "tabv5", so a parsed
	 * value shows up through getName2.
	 */
	public String getName2() {
		return tabValue5;
	}

	public void setName2(String name2) {
		this.tabValue5 = name2;
	}

	/**
	 * tabValueH is also written by setCreditAccount, so after that call getAddress1 returns the
	 * credit account.
	 */
	public String getAddress1() {
		return tabValueH;
	}

	public void setAddress1(String address1) {
		this.tabValueH = address1;
	}

	public String getAddress2() {
		return tabValueI;
	}

	public void setAddress2(String address2) {
		this.tabValueI = address2;
	}

	/**
	 * getBic and getBicCode both read tabValueZ; setBic is the only named setter for it.
	 */
	public String getBic() {
		return tabValueZ;
	}

	public void setBic(String bic) {
		this.tabValueZ = bic;
	}

	public String getBicCode() {
		return tabValueZ;
	}

	/**
	 * The bank name, street, town and country accessors below use tabValueA0 to tabValueE0 with
	 * one name each, so unlike the account slots they carry no other meaning here.
	 */
	public String getBankName1() {
		return tabValueA0;
	}

	public void setBankName1(String bankName1) {
		this.tabValueA0 = bankName1;
	}

	public String getBankName2() {
		return tabValueB0;
	}

	public void setBankName2(String bankName2) {
		this.tabValueB0 = bankName2;
	}

	public String getBankStreetAddress() {
		return tabValueC0;
	}

	public void setBankStreetAddress(String bankStreetAddress) {
		this.tabValueC0 = bankStreetAddress;
	}

	public String getBankTownCountry() {
		return tabValueD0;
	}

	public void setBankTownCountry(String bankTownCountry) {
		this.tabValueD0 = bankTownCountry;
	}

	public String getBankCountry() {
		return tabValueE0;
	}

	public void setBankCountry(String bankCountry) {
		this.tabValueE0 = bankCountry;
	}

	/**
	 * tabValueH0 and tabValueI0 hold payment details and customer relation, each under a single
	 * name.
	 */
	public String getPaymentDetails() {
		return tabValueH0;
	}

	public void setPaymentDetails(String paymentDetails) {
		this.tabValueH0 = paymentDetails;
	}

	public String getCustomerRelation() {
		return tabValueI0;
	}

	public void setCustomerRelation(String customerRelation) {
		this.tabValueI0 = customerRelation;
	}

	/**
	 * tabValue10 is filled by parseTabValues from "tabv10", so getContactNumber returns that
	 * parsed value unless setContactNumber overwrites it.
	 */
	public String getContactNumber() {
		return tabValue10;
	}

	public void setContactNumber(String contactNumber) {
		this.tabValue10 = contactNumber;
	}

	/**
	 * tabValueJ is the owning customer slot; parseTabValues does not fill it.
	 */
	public String getOwningCustomer() {
		return tabValueJ;
	}

	public void setOwningCustomer(String owningCustomer) {
		this.tabValueJ = owningCustomer;
	}

	/**
	 * tabValueK backs getExtUser, getExternalUserId and getExchangeRate; setExchangeRate("1.25")
	 * makes getExtUser return "1.25" as well.
	 */
	public String getExtUser() {
		return tabValueK;
	}

	public void setExtUser(String extUser) {
		this.tabValueK = extUser;
	}

	public String getExternalUserId() {
		return tabValueK;
	}

	public String getBankBranch() {
		return tabValueX;
	}

	public void setBankBranch(String bankBranch) {
		this.tabValueX = bankBranch;
	}

	public void setDebitCurrency(String debitCurrency) {
		this.tabValueF = debitCurrency;
	}

	public String getMobileNumber() {
		return tabValueF;
	}

	public void setCreditAccount(String creditAccount) {
		this.tabValueH = creditAccount;
	}

	/**
	 * Overwrites tabValueI, so getAddress2 and getTabValue7 return the currency afterwards.
	 */
	public void setCreditCurrency(String creditCurrency) {
		this.tabValueI = creditCurrency;
	}

	/**
	 * tabValueLowerJ has no getter under this name; read it back with getTabValueLowerJ.
	 */
	public void setLocalAmount(String localAmount) {
		this.tabValueLowerJ = localAmount;
	}

	/**
	 * Likewise read back with getTabv9 or getTabValueLowerL.
	 */
	public void setCreditValueDate(String creditValueDate) {
		this.tabValueLowerL = creditValueDate;
	}

	public String getExchangeRate() {
		return tabValueK;
	}

	public void setExchangeRate(String exchangeRate) {
		this.tabValueK = exchangeRate;
	}

	/**
	 * getCounterValue reads tabValueL, written by setCounterValueAmount or setTabValueL; the
	 * getter and setter names differ.
	 */
	public String getCounterValue() {
		return tabValueL;
	}

	public void setCounterValueAmount(String counterValueAmount) {
		this.tabValueL = counterValueAmount;
	}
}
