/*
 * Holds one account summary item as plain mutable state: each setter stores the given value and
 * each getter returns it unchanged, with no parsing or checks.
 */
package com.quanelix.application.beans;

import com.quanelix.common.beans.AccountBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * This class is bean representation of Account Summary item
 *
 */
public class AccountSummary implements Serializable{
	String name;
	String type;
	String description;
	/**
	 * Starts at 0 and is never derived from accounts or rows, so callers must set it themselves.
	 */
	int  count ;
	/**
	 * Array and list fields stay null until set, so an unset item returns null rather than an
	 * empty array or list.
	 */
	String[] values;
	String header ;
	String footer ;
	/**
	 * Setters store the caller's list itself, not a copy, so later changes to that list show
	 * through getAccounts and getRows.
	 */
	ArrayList<AccountBean> accounts;
	ArrayList<String[]> rows;

	public ArrayList<String[]> getRows() {
		return rows;
	}
	public ArrayList<AccountBean> getAccounts() {
		return accounts;
	}
	public String getHeader() {
		return header;
	}
	public String getFooter() {
		return footer;
	}
	public String[] getValues() {
		return values;
	}

	public int getCount() {
		return count;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setRows(ArrayList<String[]> rows) {
		this.rows=rows;
	}
	public void setAccounts(ArrayList<AccountBean> accounts) {
		this.accounts=accounts;
	}
	public void setHeader(String header) {
		this.header=header;		
	}
	public void setFooter(String footer) {
		this.footer=footer;
	}
	public void setValues(String[] values) {
		this.values=values;
	}


	public void setCount(int count) {
		this.count=count;
	}

	public void setDescription(String description) {
		this.description=description;
	}
	public void setType(String type) {
		this.type=type;
	}
	public void setName(String name) {
		this.name=name;
	}
}
