/*
 * Holds one account's detail as strings and also serves as the container for one report result.
 * The report's raw slots are read back through many alias getters. Each alias returns one backing
 * field, so several differently named getters can return the same value, and setting one slot
 * changes all of them. No field has an initialiser, so every getter returns null until its setter
 * runs. Nothing here parses, validates or converts the text it stores.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class AccountDetail implements Serializable {


    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * Detail values are plain strings with no format check. A caller that compares or adds
     * balances or rates must parse them first, for example "3.5" to 3.5.
     */
    private String holder;
    private String type;
    private String currency;
    private String status;
    private String openDate;
    private String closeDate;
    private String interestRate;
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setOverdraft(String overdraft) {
        this.overdraft = overdraft;
    }

    public void setMinimumBalance(String minimumBalance) {
        this.minimumBalance = minimumBalance;
    }

    /**
     * number, branch and bankCode have package access, unlike the private fields, so other classes
     * in this package can read or write them without the accessors.
     */
    String number;
    String branch;
    String bankCode;

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public void setAccruedInterest(String accruedInterest) {
        this.accruedInterest = accruedInterest;
    }

    public void setLastTransaction(String lastTransaction) {
        this.lastTransaction = lastTransaction;
    }

    public void setLastStatement(String lastStatement) {
        this.lastStatement = lastStatement;
    }

    public void setNextPayment(String nextPayment) {
        this.nextPayment = nextPayment;
    }

    public void setPaymentDue(String paymentDue) {
        this.paymentDue = paymentDue;
    }

    public void setMinimumPayment(String minimumPayment) {
        this.minimumPayment = minimumPayment;
    }

    public void setStatementBalance(String statementBalance) {
        this.statementBalance = statementBalance;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public void setLastPaymentAmount(String lastPaymentAmount) {
        this.lastPaymentAmount = lastPaymentAmount;
    }

    /**
     * balance is separate from the report slots: getBalance returns this field while
     * getAccountBalance returns tabValue6. Filling a report result therefore never changes
     * getBalance.
     */
    private String balance;
    private String accruedInterest;
    private String overdraft;
    private String minimumBalance;
    private String pendingAmount;
    private String lastTransaction;
    private String lastStatement;
    private String nextPayment;
    private String paymentDue;
    private String minimumPayment;
    private String statementBalance;
    private String lastPaymentDate;
    private String lastPaymentAmount;
    private String availableBalance;
    private String creditLimit;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBranch() {
        return branch;
    }

    public String getBalance() {
        return balance;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getOverdraft() {
        return overdraft;
    }

    /**
     * Returns overdraft, the same value as getOverdraft; there is no separate limit field, so
     * setOverdraft fills both.
     */
    public String getOverdraftLimit() {
        return overdraft;
    }



    public String getHolder() {
        return holder;
    }

    public String getCurrency() {
        return currency;
    }

    public String getType() {
        return type;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getStatus() {
        return status;
    }

    public String getPendingAmount() {
        return pendingAmount;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getAccruedInterest() {
        return accruedInterest;
    }

    public String getLastTransaction() {
        return lastTransaction;
    }

    public String getLastStatement() {
        return lastStatement;
    }

    public String getNextPayment() {
        return nextPayment;
    }

    public String getPaymentDue() {
        return paymentDue;
    }

    public String getMinimumPayment() {
        return minimumPayment;
    }

    public String getStatementBalance() {
        return statementBalance;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public String getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    /**
     * Returns number as set by setNumber. It is unrelated to getAccountNumber, which returns the
     * report slot tabValue3.
     */
    public String getNumber() {
        return number;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /*
     * One report result, as ReportSaxHandler, ResultSaxHandler and TableSaxHandler fill it: the
     * "results" text (the paging line, "Records 1 - 20 of 57"), the record "key", the "caption"
     * that closes the result, and the "tabvN" slots of the result window. The tasks read these
     * slots under the names of what the window holds; each name below reads one slot.
     */
    private String results;
    private String key;
    private String caption;
    private String tabValue1;
    private String tabValue2;
    private String tabValue3;
    private String tabValue4;
    private String tabValue5;
    private String tabValue6;
    private String tabValue7;
    /**
     * The Dot1 slots are kept apart from their whole-number neighbours: tabValue7Dot1 backs
     * getLastName while tabValue7 backs getFirstName and getMobileNumber.
     */
    private String tabValue7Dot1;
    private String tabValue8;
    private String tabValue8Dot1;
    private String tabValue9;
    private String tabValue10;
    private String tabValue10Dot1;
    private String tabValue11;
    private String tabValue12;
    private String tabValue14;
    private String tabValue15;
    private String tabValue16;
    private String tabValue17;
    private String tabValue18;
    private String tabValue20;
    private String tabValue21;

    /**
     * Each slot setter writes exactly one field and nothing else, with no trimming or checks.
     */
    public void setResults(String results) {
        this.results = results;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTabValue1(String tabValue1) {
        this.tabValue1 = tabValue1;
    }

    public void setTabValue2(String tabValue2) {
        this.tabValue2 = tabValue2;
    }

    public void setTabValue3(String tabValue3) {
        this.tabValue3 = tabValue3;
    }

    public void setTabValue4(String tabValue4) {
        this.tabValue4 = tabValue4;
    }

    public void setTabValue5(String tabValue5) {
        this.tabValue5 = tabValue5;
    }

    public void setTabValue6(String tabValue6) {
        this.tabValue6 = tabValue6;
    }

    public void setTabValue7(String tabValue7) {
        this.tabValue7 = tabValue7;
    }

    public void setTabValue7Dot1(String tabValue7Dot1) {
        this.tabValue7Dot1 = tabValue7Dot1;
    }

    public void setTabValue8(String tabValue8) {
        this.tabValue8 = tabValue8;
    }

    public void setTabValue8Dot1(String tabValue8Dot1) {
        this.tabValue8Dot1 = tabValue8Dot1;
    }

    public void setTabValue9(String tabValue9) {
        this.tabValue9 = tabValue9;
    }

    public void setTabValue10(String tabValue10) {
        this.tabValue10 = tabValue10;
    }

    public void setTabValue10Dot1(String tabValue10Dot1) {
        this.tabValue10Dot1 = tabValue10Dot1;
    }

    public void setTabValue11(String tabValue11) {
        this.tabValue11 = tabValue11;
    }

    public void setTabValue12(String tabValue12) {
        this.tabValue12 = tabValue12;
    }

    public void setTabValue14(String tabValue14) {
        this.tabValue14 = tabValue14;
    }

    public void setTabValue15(String tabValue15) {
        this.tabValue15 = tabValue15;
    }

    public void setTabValue16(String tabValue16) {
        this.tabValue16 = tabValue16;
    }

    public void setTabValue17(String tabValue17) {
        this.tabValue17 = tabValue17;
    }

    public void setTabValue18(String tabValue18) {
        this.tabValue18 = tabValue18;
    }

    public void setTabValue20(String tabValue20) {
        this.tabValue20 = tabValue20;
    }

    public void setTabValue21(String tabValue21) {
        this.tabValue21 = tabValue21;
    }

    /**
     * getMessage, getValue, getText, getSummary, getName and getResult all return results. For a
     * result filled with "Records 1 - 20 of 57", getName returns that line, not a person or
     * account name.
     */
    public String getMessage() {
        return results;
    }

    public String getValue() {
        return results;
    }

    public String getText() {
        return results;
    }

    public String getSummary() {
        return results;
    }

    public String getName() {
        return results;
    }

    public String getResult() {
        return results;
    }

    /**
     * The eight getters from getTransactionId to getId all return key. A result with key "T42"
     * reports "T42" as its transaction id, transfer reference, token, card id and card number
     * alike.
     */
    public String getTransactionId() {
        return key;
    }

    public String getTransferKey() {
        return key;
    }

    public String getTransferReference() {
        return key;
    }

    public String getInfo() {
        return key;
    }

    public String getToken() {
        return key;
    }

    public String getCardId() {
        return key;
    }

    public String getCardNumber() {
        return key;
    }

    public String getId() {
        return key;
    }

    /**
     * tabValue1 is read by seven getters, getTabValue1 through getRechargeAmount. After
     * setTabValue1("EUR"), getCurrencyCode, getTitle, getClientName, getCustomerName and
     * getRechargeAmount all return "EUR".
     */
    public String getTabValue1() {
        return tabValue1;
    }

    public String getCurrencyCode() {
        return tabValue1;
    }

    public String getTitle() {
        return tabValue1;
    }

    public String getClientName() {
        return tabValue1;
    }

    public String getCustomerName() {
        return tabValue1;
    }

    public String getLabel() {
        return tabValue1;
    }

    public String getRechargeAmount() {
        return tabValue1;
    }

    /**
     * getDescription, getRows and getPayableAmount share tabValue2, which has no getter under its
     * own name.
     */
    public String getDescription() {
        return tabValue2;
    }

    public String getRows() {
        return tabValue2;
    }

    public String getPayableAmount() {
        return tabValue2;
    }

    public String getTabValue3() {
        return tabValue3;
    }

    /**
     * Returns tabValue3, not number. Code that wants the value given to setNumber must call
     * getNumber.
     */
    public String getAccountNumber() {
        return tabValue3;
    }

    public String getLocation() {
        return tabValue3;
    }

    public String getSourceAccount() {
        return tabValue3;
    }

    public String getTabValue4() {
        return tabValue4;
    }

    /**
     * tabValue4 is read by getTabValue4, getAccountCode, getIconUrl, getBrand and getPlanId.
     */
    public String getAccountCode() {
        return tabValue4;
    }

    public String getIconUrl() {
        return tabValue4;
    }

    public String getBrand() {
        return tabValue4;
    }

    public String getPlanId() {
        return tabValue4;
    }

    public String getTabValue5() {
        return tabValue5;
    }

    public String getAccountBranch() {
        return tabValue5;
    }

    public String getReference() {
        return tabValue5;
    }

    public String getPlans() {
        return tabValue5;
    }

    /**
     * Returns tabValue6, not balance. setBalance does not change it, and setTabValue6 does not
     * change getBalance.
     */
    public String getAccountBalance() {
        return tabValue6;
    }

    public String getSummaryTitle() {
        return tabValue6;
    }

    public String getSequence() {
        return tabValue6;
    }

    public String getProvider() {
        return tabValue6;
    }

    /**
     * tabValue7 backs getFirstName and getMobileNumber, while the last name comes from
     * tabValue7Dot1, so a full name needs both slots filled.
     */
    public String getFirstName() {
        return tabValue7;
    }

    public String getMobileNumber() {
        return tabValue7;
    }

    public String getLastName() {
        return tabValue7Dot1;
    }

    /**
     * tabValue8 backs getBalanceText, getExchangeRate and getFee; getNoticeText reads the separate
     * tabValue8Dot1.
     */
    public String getBalanceText() {
        return tabValue8;
    }

    public String getExchangeRate() {
        return tabValue8;
    }

    public String getFee() {
        return tabValue8;
    }

    public String getNoticeText() {
        return tabValue8Dot1;
    }

    public String getTabValue9() {
        return tabValue9;
    }

    /**
     * getAmount, getConvertedAmount and getCounterValue all return tabValue9, the same text
     * getTabValue9 returns.
     */
    public String getAmount() {
        return tabValue9;
    }

    public String getConvertedAmount() {
        return tabValue9;
    }

    public String getCounterValue() {
        return tabValue9;
    }

    public String getTabValue10() {
        return tabValue10;
    }

    /**
     * Returns tabValue10Dot1, the slot written by setTabValue10Dot1, not tabValue10.
     */
    public String getTabValue10_1() {
        return tabValue10Dot1;
    }

    public String getTabValue11() {
        return tabValue11;
    }

    public String getTabValue12() {
        return tabValue12;
    }

    /**
     * From tabValue14 to tabValue17, each slot has two getters that return the same text: a named
     * one and one of getDetailN to getDetailQ. tabValue18 is read only through getDetailR.
     */
    public String getAccountHolder() {
        return tabValue14;
    }

    public String getDetailN() {
        return tabValue14;
    }

    public String getAccountOwner() {
        return tabValue15;
    }

    public String getDetailO() {
        return tabValue15;
    }

    public String getAccountIdentifier() {
        return tabValue16;
    }

    public String getDetailP() {
        return tabValue16;
    }

    public String getBeneficiaryPhone() {
        return tabValue17;
    }

    public String getDetailQ() {
        return tabValue17;
    }

    public String getDetailR() {
        return tabValue18;
    }

    /**
     * Returns tabValue20.
     */
    public String getBeneficiaryEmail() {
        return tabValue20;
    }

    /**
     * Same field as getType; there is no separate account-type value.
     */
    public String getAccountType() {
        return type;
    }

    /**
     * Same field as getAvailableBalance.
     */
    public String getSecondaryBalance() {
        return availableBalance;
    }

    /**
     * Same field as getBranch.
     */
    public String getProductName() {
        return branch;
    }
}
