package com.quanelix.application.beans;

import java.io.Serializable;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Amount with its label, currency and colour, all kept as strings and defaulting to "".
 */
public class AmountLabel implements Serializable{

	String amount = "";
	String currency = "";
	String label = "";
	String color = "";
	/**
	 * If a value is not a string, parsing stops and all fields stay "", because the setters run
	 * only after every read. Null input also gives an all-"" object. The result is never null.
	 */
	public static AmountLabel fromJson(JSONObject json){
		AmountLabel amountLabel = new AmountLabel();
		try{
			if(json != null){
				String amount = "";
				if(json.has("amount"))
					amount = json.getString("amount");
				String label = "";
				if(json.has("label"))
					label = json.getString("label");
				String currency = "";
				if(json.has("currency"))
					currency = json.getString("currency");
				String color = "";
				if(json.has("color"))
					color = json.getString("color");
				amountLabel.setAmount(amount);
				amountLabel.setLabel(label);
				amountLabel.setCurrency(currency);
				amountLabel.setColor(color);
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}
		return amountLabel;
	}
	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}
	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}
	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

}
