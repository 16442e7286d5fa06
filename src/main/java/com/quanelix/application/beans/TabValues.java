package com.quanelix.application.beans;

import java.io.Serializable;

import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

/**
 * Serializable holder of string values, all null until set.
 */
public class TabValues implements Serializable {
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
	 * Only these five keys are read from the object; every other field stays null unless set
	 * elsewhere. A null object returns an all-null holder.
	 */
	public static TabValues parseTabValues(JSONObject obj) {
		TabValues tabValues = new TabValues();
		if (obj != null) {
			// An exception stops reading, and the values already set are kept. For example, a
			// failure on "tabv5" leaves tabv1, tabv1.3 and tabv2 set.
			try {
				if (obj.has("tabv1")) {
					tabValues.setTabValue1(obj.getString("tabv1"));
				}
				// The key contains a dot and is looked up as a single literal key, not as a path.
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
				HttpUtils.logError(e);
			}
		}
		return tabValues;
	}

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
}
