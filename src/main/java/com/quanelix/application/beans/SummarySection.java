/*
 * Serializable holder for one summary block (title, subtitles, amount, reference, note and a list
 * of BookInfo items), read and written through plain accessors.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class SummarySection implements Serializable{
	
	private String title;
	
	/**
	 * subtitle and note default to empty strings; the other fields stay null until they are set.
	 */
	private String subtitle = "";
	
	private String subtitle2;
	
	private String amount;
	
	private ArrayList<BookInfo> items;
	
	private String reference;
	
	private String note = "";
	
	public String getTitle(){
		
		return title;
		
		
	}
	
	public String getSubtitle(){
		
		return subtitle;
		
		
	}
	
/**
 * Exposed as the code: getCode and setCode read and write the subtitle2 field.
 */
public String getCode(){
		
		return subtitle2;
		
		
	}
	
	public String getAmount(){
		
		return amount;
		
	}
	
	public String getReference(){
		
		return reference;
		
	}
	
	
	public ArrayList<BookInfo>  getItems(){
		
		return items;
		
	}
	
	public String getNote(){
		
		return note;
		
	}

	
	
	public void setTitle(String title){
		
		this.title = title;
		
		
	}
	
	public void setSubtitle(String subtitle){
		
		this.subtitle = subtitle;
		
		
	}
	
	public void setCode(String subtitle2){
		
		this.subtitle2 = subtitle2;
		
		
	}
	
	public void setAmount(String amount){
		
		this.amount = amount;
		
	}
	
	public void setReference(String reference){
		
		this.reference = reference;
		
	}
	
	
	public void setItems(ArrayList<BookInfo>  items){
		
		this.items = items;
		
	}
	
	public void setNote(String note){
		
		this.note = note;
		
	}
	
	

}
