/*
 * Pairs an array of item strings with one TransactionDetail; detail starts as an empty
 * TransactionDetail and items starts as null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class TransactionBundle implements Serializable{

	private String[] items;
	private TransactionDetail detail = new TransactionDetail();

	public String[] getItems() {
		return items;
	}	
	
	public TransactionDetail getDetail() {
		return detail;
	}

	public void setItems(String[] items) {
		this.items = items;
	}	
	
	public void setDetail(TransactionDetail detail) {
		this.detail = detail;
	}
}
