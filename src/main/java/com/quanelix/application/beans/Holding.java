/*
 * Turns a list of portfolio positions in JSON into Holding objects whose values stay as the
 * server's strings, unparsed. The two parseHoldings overloads do the same per-element work: one
 * takes the whole reply and reaches into its "transactions" array, the other takes the array
 * directly. For each element, every field falls back to an empty string when its key is missing,
 * and the element's own JSON text is kept in rawJson so a caller can read keys this class has no
 * field for. Both overloads log any failure and return what they built so far, never null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Holding implements Serializable {
	/**
	 * Every value is kept as the text the server sent, so amounts and prices are not checked or
	 * converted here; formatting and arithmetic are left to the caller.
	 */
	private String accruedInterest = "";
	private String allocation = "";
	private String amount = "";
	private String costPrice = "";
	private String currency = "";
	private String description = "";
	private String marketAmount = "";
	private String marketPrice = "";
	private String profitLoss = "";
	private String quantity = "";
	private String quantityCurrency = "";
	private String rating = "";
	private String region = "";
	private String assetGroup = "";
	/**
	 * Unlike the other fields this starts null, so a Holding built by hand has no raw text until
	 * setRawJson is called.
	 */
	private String rawJson;

	/**
	 * A null string gives an empty list. A reply without a "transactions" key, or one that is not
	 * a JSON object, throws inside the try and also ends with an empty list.
	 */
	public static ArrayList<Holding> parseHoldings(String json) {
		ArrayList<Holding> holdings = new ArrayList<Holding>();
		if (json != null)
			try {
				// The reply must be a JSON object; the holdings sit under its "transactions" key,
				// not under a key named for holdings.
				JSONObject obj = new JSONObject(json);
				JSONArray holdingsArr = obj.getJSONArray("transactions");
				// Elements are added only once fully read, so if the second of three elements
				// throws, the returned list holds only the first and the half-built Holding is
				// dropped.
				for (int i = 0; i < holdingsArr.length(); i++) {
					Holding holding = new Holding();
					JSONObject holdingObj = holdingsArr.getJSONObject(i);
					String accruedInterest = (holdingObj.has("accruedInterest") ? holdingObj.getString("accruedInterest") : "");
					String allocation = (holdingObj.has("allocation") ? holdingObj.getString("allocation") : "");
					String amount = (holdingObj.has("amount") ? holdingObj.getString("amount") : "");
					String costPrice = (holdingObj.has("costPrice") ? holdingObj.getString("costPrice") : "");
					String currency = (holdingObj.has("currency") ? holdingObj.getString("currency") : "");
					String description = (holdingObj.has("description") ? holdingObj.getString("description") : "");
					String marketAmount = (holdingObj.has("marketAmount") ? holdingObj.getString("marketAmount") : "");
					String marketPrice = (holdingObj.has("marketPrice") ? holdingObj.getString("marketPrice") : "");
					// The server key for profit and loss is "pl", not the field name.
					String profitLoss = (holdingObj.has("pl") ? holdingObj.getString("pl") : "");
					String quantity = (holdingObj.has("quantity") ? holdingObj.getString("quantity") : "");
					String quantityCurrency = (holdingObj.has("quantityCurrency") ? holdingObj.getString("quantityCurrency") : "");
					String rating = (holdingObj.has("rating") ? holdingObj.getString("rating") : "");
					String assetGroup = (holdingObj.has("assetGroup") ? holdingObj.getString("assetGroup") : "");
					String region = (holdingObj.has("region") ? holdingObj.getString("region") : "");
					// Concatenating with an empty string keeps rawJson a non-null String; it is
					// the element re-serialized by the library, so key order and spacing may
					// differ from the reply.
					String rawJson = "" + holdingObj.toString();

					holding.setAccruedInterest(accruedInterest);
					holding.setAllocation(allocation);
					holding.setAmount(amount);
					holding.setCostPrice(costPrice);
					holding.setCurrency(currency);
					holding.setDescription(description);
					holding.setMarketAmount(marketAmount);
					holding.setMarketPrice(marketPrice);
					holding.setProfitLoss(profitLoss);
					holding.setQuantity(quantity);
					holding.setQuantityCurrency(quantityCurrency);
					holding.setRating(rating);
					holding.setRegion(region);
					holding.setAssetGroup(assetGroup);
					holding.setRawJson(rawJson);
					holdings.add(holding);
				}
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		// Returned even when parsing failed partway, so callers cannot tell a failed reply from
		// one with fewer holdings except through the log.
		return holdings;
	}

	/**
	 * Same per-element mapping as the string overload but with no null check of its own: a null
	 * array throws on length() inside the try, is logged, and yields an empty list.
	 */
	public static ArrayList<Holding> parseHoldings(JSONArray holdingsArr) {
		ArrayList<Holding> holdings = new ArrayList<Holding>();
		try {
			for (int i = 0; i < holdingsArr.length(); i++) {
				Holding holding = new Holding();
				JSONObject holdingObj = holdingsArr.getJSONObject(i);
				String accruedInterest = (holdingObj.has("accruedInterest") ? holdingObj.getString("accruedInterest") : "");
				String allocation = (holdingObj.has("allocation") ? holdingObj.getString("allocation") : "");
				String amount = (holdingObj.has("amount") ? holdingObj.getString("amount") : "");
				String costPrice = (holdingObj.has("costPrice") ? holdingObj.getString("costPrice") : "");
				String currency = (holdingObj.has("currency") ? holdingObj.getString("currency") : "");
				String description = (holdingObj.has("description") ? holdingObj.getString("description") : "");
				String marketAmount = (holdingObj.has("marketAmount") ? holdingObj.getString("marketAmount") : "");
				String marketPrice = (holdingObj.has("marketPrice") ? holdingObj.getString("marketPrice") : "");
				String profitLoss = (holdingObj.has("pl") ? holdingObj.getString("pl") : "");
				String quantity = (holdingObj.has("quantity") ? holdingObj.getString("quantity") : "");
				String quantityCurrency = (holdingObj.has("quantityCurrency") ? holdingObj.getString("quantityCurrency") : "");
				String rating = (holdingObj.has("rating") ? holdingObj.getString("rating") : "");
				String assetGroup = (holdingObj.has("assetGroup") ? holdingObj.getString("assetGroup") : "");
				String region = (holdingObj.has("region") ? holdingObj.getString("region") : "");
				String rawJson = "" + holdingObj.toString();

				holding.setAccruedInterest(accruedInterest);
				holding.setAllocation(allocation);
				holding.setAmount(amount);
				holding.setCostPrice(costPrice);
				holding.setCurrency(currency);
				holding.setDescription(description);
				holding.setMarketAmount(marketAmount);
				holding.setMarketPrice(marketPrice);
				holding.setProfitLoss(profitLoss);
				holding.setQuantity(quantity);
				holding.setQuantityCurrency(quantityCurrency);
				holding.setRating(rating);
				holding.setRegion(region);
				holding.setAssetGroup(assetGroup);
				holding.setRawJson(rawJson);
				holdings.add(holding);
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return holdings;
	}

	public String getAccruedInterest() {
		return accruedInterest;
	}

	public String getAllocation() {
		return allocation;
	}

	public String getAmount() {
		return amount;
	}

	public String getAssetGroup() {
		return assetGroup;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getRawJson() {
		return rawJson;
	}

	public String getMarketAmount() {
		return marketAmount;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getProfitLoss() {
		return profitLoss;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getQuantityCurrency() {
		return quantityCurrency;
	}

	public String getRating() {
		return rating;
	}

	public String getRegion() {
		return region;
	}

	public void setAccruedInterest(String accruedInterest) {
		this.accruedInterest = accruedInterest;
	}

	public void setAllocation(String allocation) {
		this.allocation = allocation;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAssetGroup(String assetGroup) {
		this.assetGroup = assetGroup;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Setting this does not update the other fields, and they are not derived from it.
	 */
	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}

	public void setMarketAmount(String marketAmount) {
		this.marketAmount = marketAmount;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setQuantityCurrency(String quantityCurrency) {
		this.quantityCurrency = quantityCurrency;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
