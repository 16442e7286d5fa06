/*
 * Holds forty-three independent String values, seventeen in the slot group (A to Q) and twenty-six
 * in the item group (A to Z), each reached through a public getter and setter pair. No accessor
 * reads or writes any other field, so values can be set in any order and read back unchanged, and
 * nothing is validated, trimmed or defaulted. Fields start as null, so a getter returns null until
 * its setter has run. The fields are package-private, so code in the same package can also read
 * and write them directly, bypassing the accessors.
 */
package com.quanelix.application.beans;

/**
 * Has only the implicit no-argument constructor, so a new instance has every field null until
 * callers fill it through the setters.
 */
public class FormDataBean {


    /**
     * Slot group: seventeen fields, letters A through Q. Each has both a getSlotX and a setSlotX
     * below, declared in scattered order rather than alphabetically.
     */
    String slotA;
    String slotB;
    String slotC;
    String slotD;
    String slotE;
    String slotF;
    String slotG;
    String slotH;
    String slotI;
    String slotJ;
    String slotK;
    String slotL;
    String slotM;
    String slotN;
    String slotO;
    String slotP;
    String slotQ;

    /**
     * Item group: twenty-six fields, A through Z, each paired with getItemX and setItemX. As with
     * the slots, the accessors below are interleaved in no fixed order, so find one by name rather
     * than by position.
     */
    String itemA;
    String itemB;
    String itemC;
    String itemD;
    String itemE;
    String itemF;
    String itemG;
    String itemH;
    String itemI;
    String itemJ;
    String itemK;
    String itemL;
    String itemM;
    String itemN;
    String itemO;
    String itemP;
    String itemQ;
    String itemR;
    String itemS;
    String itemT;
    String itemU;
    String itemV;
    String itemW;
    String itemX;
    String itemY;
    String itemZ;

    /**
     * Each getter returns the field as stored, including null or an empty string, with no
     * conversion. String is immutable, so callers cannot change the bean through the returned
     * value.
     */
    public String getItemK() {
        return itemK;
    }

    /**
     * Each setter overwrites its field unconditionally: passing null clears the value, and
     * repeated calls keep only the last one.
     */
    public void setItemH(String itemH) {
        this.itemH = itemH;
    }

    public String getItemO() {
        return itemO;
    }

    public void setItemI(String itemI) {
        this.itemI = itemI;
    }

    public String getItemN() {
        return itemN;
    }

    public void setItemP(String itemP) {
        this.itemP = itemP;
    }

    public String getItemR() {
        return itemR;
    }

    public void setItemE(String itemE) {
        this.itemE = itemE;
    }

    public String getItemM() {
        return itemM;
    }

    /**
     * Slot setters follow the same rule as item setters: one field per method and no cross-field
     * checks, so a bean may hold any mix of set and unset values.
     */
    public void setSlotC(String slotC) {
        this.slotC = slotC;
    }

    public String getItemS() {
        return itemS;
    }

    public void setSlotN(String slotN) {
        this.slotN = slotN;
    }

    public String getItemJ() {
        return itemJ;
    }

    public void setSlotO(String slotO) {
        this.slotO = slotO;
    }

    public String getItemU() {
        return itemU;
    }

    public void setItemA(String itemA) {
        this.itemA = itemA;
    }

    public String getItemG() {
        return itemG;
    }

    public String getItemH() {
        return itemH;
    }

    public String getItemI() {
        return itemI;
    }

    public String getItemP() {
        return itemP;
    }

    public String getItemE() {
        return itemE;
    }

    public String getSlotC() {
        return slotC;
    }

    public String getSlotN() {
        return slotN;
    }

    public String getSlotO() {
        return slotO;
    }

    public String getItemA() {
        return itemA;
    }

    public void setSlotB(String slotB) {
        this.slotB = slotB;
    }

    public void setSlotK(String slotK) {
        this.slotK = slotK;
    }

    public void setSlotQ(String slotQ) {
        this.slotQ = slotQ;
    }

    public void setSlotI(String slotI) {
        this.slotI = slotI;
    }

    public void setSlotH(String slotH) {
        this.slotH = slotH;
    }

    public void setSlotP(String slotP) {
        this.slotP = slotP;
    }

    public void setSlotM(String slotM) {
        this.slotM = slotM;
    }

    public void setItemD(String itemD) {
        this.itemD = itemD;
    }

    public void setSlotJ(String slotJ) {
        this.slotJ = slotJ;
    }

    public String getSlotB() {
        return slotB;
    }

    public void setItemF(String itemF) {
        this.itemF = itemF;
    }

    public String getSlotK() {
        return slotK;
    }

    public void setItemB(String itemB) {
        this.itemB = itemB;
    }

    public String getSlotQ() {
        return slotQ;
    }

    /**
     * Written on one line but behaves exactly like the other setters: it assigns slotL and nothing
     * else.
     */
    public void setSlotL(String slotL) {this.slotL = slotL;}

    public String getSlotI() {
        return slotI;
    }

    public void setItemY(String itemY) {
        this.itemY = itemY;
    }

    public String getSlotH() {
        return slotH;
    }

    public void setItemZ(String itemZ) {
        this.itemZ = itemZ;
    }

    public String getSlotP() {
        return slotP;
    }

    public void setSlotF(String slotF) {
        this.slotF = slotF;
    }

    public String getSlotM() {
        return slotM;
    }

    public void setSlotG(String slotG) {
        this.slotG = slotG;
    }

    public String getItemD() {
        return itemD;
    }

    public void setItemW(String itemW) {
        this.itemW = itemW;
    }

    public String getSlotJ() {
        return slotJ;
    }

    public void setItemV(String itemV) {
        this.itemV = itemV;
    }

    public String getItemF() {
        return itemF;
    }

    public void setItemX(String itemX) {
        this.itemX = itemX;
    }

    public String getItemB() {
        return itemB;
    }

    public void setSlotA(String slotA) {
        this.slotA = slotA;
    }

    public String getSlotL() {
        return slotL;
    }

    public void setItemC(String itemC) {
        this.itemC = itemC;
    }

    public String getItemY() {
        return itemY;
    }

    public void setSlotD(String slotD) {
        this.slotD = slotD;
    }

    public String getItemZ() {
        return itemZ;
    }

    public void setItemL(String itemL) {
        this.itemL = itemL;
    }

    public String getSlotF() {
        return slotF;
    }

    public void setSlotE(String slotE) {
        this.slotE = slotE;
    }

    public String getSlotG() {
        return slotG;
    }

    public void setItemT(String itemT) {
        this.itemT = itemT;
    }

    public String getItemW() {
        return itemW;
    }

    public void setItemQ(String itemQ) {
        this.itemQ = itemQ;
    }

    public String getItemV() {
        return itemV;
    }

    public void setItemK(String itemK) {
        this.itemK = itemK;
    }

    public String getItemX() {
        return itemX;
    }

    public void setItemO(String itemO) {
        this.itemO = itemO;
    }

    public String getSlotA() {
        return slotA;
    }

    public void setItemN(String itemN) {
        this.itemN = itemN;
    }

    public String getItemC() {
        return itemC;
    }

    public void setItemR(String itemR) {
        this.itemR = itemR;
    }

    public String getSlotD() {
        return slotD;
    }

    public void setItemM(String itemM) {
        this.itemM = itemM;
    }

    public String getItemL() {
        return itemL;
    }

    public void setItemS(String itemS) {
        this.itemS = itemS;
    }

    public String getSlotE() {
        return slotE;
    }

    public void setItemJ(String itemJ) {
        this.itemJ = itemJ;
    }

    public String getItemT() {
        return itemT;
    }

    public void setItemU(String itemU) {
        this.itemU = itemU;
    }

    public String getItemQ() {
        return itemQ;
    }

    /**
     * setItemG completes the pairs; with it, every one of the forty-three fields has exactly one
     * getter and one setter.
     */
    public void setItemG(String itemG) {
        this.itemG = itemG;
    }

}
