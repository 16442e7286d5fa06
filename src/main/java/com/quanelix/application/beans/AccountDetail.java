package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * Holds every account field as a String, so amounts, rates and dates stay exactly as the source
 * supplied them and no parsing or formatting happens here.
 */
public class AccountDetail implements Serializable {


    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * These fields start as null, unlike the empty-string defaults in the other beans, so callers
     * must null-check before using any getter's result.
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
     * number, branch and bankCode are package-private, so classes in this package can read and
     * write them without the accessors.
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
     * Setters and getters pass values through unchanged, with no validation of format, sign or
     * currency.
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
     * Returns the same field as getOverdraft; there is no separate overdraft-limit value, so both
     * getters always agree.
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

    public String getNumber() {
        return number;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
