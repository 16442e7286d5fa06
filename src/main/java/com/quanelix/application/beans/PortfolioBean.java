/*
 * Builds portfolio beans from JSON text: parsePortfolioList handles an array of portfolios and
 * parsePortfolio a single one, using the same steps for each object. Scalar keys are copied as
 * strings, while the assets, currency and region sections go to AssetSummary, CurrencyBalance and
 * RegionSummary. Parse failures are logged through HttpUtils.logError and never thrown, so callers
 * always get a list or a bean back.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class PortfolioBean implements Serializable{
	private  String portfolioName="";
	private  String portfolioId="";
	private String lastUpdateDate="";
	private String valuationAmount="";
	private String valuationCurrency="";

	/**
	 * List fields start empty rather than null, so a bean that was never parsed can be iterated
	 * without checks; only the margin category starts null.
	 */
	private ArrayList<AssetSummary> assets=new ArrayList<AssetSummary>();
	private ArrayList<CurrencyBalance> currencies =new ArrayList<CurrencyBalance>();
	private ArrayList<RegionSummary> regions =new ArrayList<RegionSummary>();
	/**
	 * Stays null unless the JSON has a DXMarginCategory key, so callers must check it before use.
	 */
	private AmountLabel marginCategory=null;

	/**
	 * Null input returns an empty list. Elements become beans in array order, and an exception in
	 * any element stops the loop while keeping the beans already added; for example, three
	 * elements where the second is not an object give a one-bean list.
	 */
	public static ArrayList<PortfolioBean> parsePortfolioList(String response){			
		ArrayList<PortfolioBean> items=new ArrayList<PortfolioBean>();;

		if(response!=null){
			try {
				JSONArray respArray=new JSONArray(response);			

				for(int i=0;i<respArray.length();i++)
				{
					JSONObject o=respArray.getJSONObject(i);

					// Fresh lists for each element keep portfolios from sharing collections, and a
					// section whose key is absent is stored as an empty list.
					ArrayList<AssetSummary> assets=new ArrayList<AssetSummary>();
					ArrayList<CurrencyBalance> currencies =new ArrayList<CurrencyBalance>();
					ArrayList<RegionSummary> regions =new ArrayList<RegionSummary>();					

					PortfolioBean item=new PortfolioBean();

					String portfolioName="";
					String portfolioId="";
					String lastUpdateDate="";
					String valuationAmount="";
					String valuationCurrency="";
					AmountLabel marginCategory=null;

					if(o.has("portfolioName"))
						portfolioName=o.getString("portfolioName");

					if(o.has("portfolioId"))
						portfolioId=o.getString("portfolioId");

					if(o.has("lastUpdateDate"))
						lastUpdateDate=o.getString("lastUpdateDate");

					if(o.has("valuationAmount"))
						valuationAmount=o.getString("valuationAmount");

					if(o.has("valuationCurrency"))
						valuationCurrency=o.getString("valuationCurrency");

					// The helpers receive the whole object o, not the nested value, and look up
					// their own key inside it; the has checks here only decide whether to call
					// them.
					if(o.has("assets"))
						assets=AssetSummary.parseList(o);

					// The JSON key is currency, singular, while the bean property is currencies.
					if(o.has("currency"))
						currencies =CurrencyBalance.fromJson(o);

					if(o.has("region"))
						regions =RegionSummary.parseRegions(o);
					
					// Only this section is passed as its own nested object; getJSONObject throws
					// if the value is not an object, which ends parsing of this element.
					if(o.has("DXMarginCategory"))
						marginCategory=AmountLabel.fromJson(o.getJSONObject("DXMarginCategory"));
					
					item.setPortfolioName(portfolioName);
					item.setPortfolioId(portfolioId);
					item.setAssets(assets);
					item.setRegions(regions);
					item.setCurrencies(currencies);
					item.setValuationAmount(valuationAmount);
					item.setValuationCurrency(valuationCurrency);
					item.setLastUpdateDate(lastUpdateDate);
					item.setMarginCategory(marginCategory);

					items.add(item);

				}				


			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return items;
	}
	
	/**
	 * Null input returns a bean with default fields. Every setter runs after all reads, so an
	 * exception anywhere leaves the returned bean fully at its defaults: empty strings, empty
	 * lists and a null margin category.
	 */
	public static PortfolioBean parsePortfolio(String response){	
		PortfolioBean item=new PortfolioBean();

		if(response!=null){
			try {

				JSONObject o=new JSONObject(response);			
			

				ArrayList<AssetSummary> assets=new ArrayList<AssetSummary>();
				ArrayList<CurrencyBalance> currencies =new ArrayList<CurrencyBalance>();
				ArrayList<RegionSummary> regions =new ArrayList<RegionSummary>();		

				String portfolioName="";
				String portfolioId="";
				String lastUpdateDate="";
				String valuationAmount="";
				String valuationCurrency="";
				AmountLabel marginCategory=null;

				if(o.has("portfolioName"))
					portfolioName=o.getString("portfolioName");

				if(o.has("portfolioId"))
					portfolioId=o.getString("portfolioId");

				if(o.has("lastUpdateDate"))
					lastUpdateDate=o.getString("lastUpdateDate");

				if(o.has("valuationAmount"))
					valuationAmount=o.getString("valuationAmount");

				if(o.has("valuationCurrency"))
					valuationCurrency=o.getString("valuationCurrency");

				if(o.has("assets"))
					assets=AssetSummary.parseList(o);

				if(o.has("currency"))
					currencies =CurrencyBalance.fromJson(o);

				if(o.has("region"))
					regions =RegionSummary.parseRegions(o);
				
				if(o.has("DXMarginCategory"))
					marginCategory=AmountLabel.fromJson(o.getJSONObject("DXMarginCategory"));
	
				item.setPortfolioName(portfolioName);
				item.setPortfolioId(portfolioId);
				item.setAssets(assets);
				item.setRegions(regions);
				item.setCurrencies(currencies);
				item.setValuationAmount(valuationAmount);
				item.setValuationCurrency(valuationCurrency);
				item.setLastUpdateDate(lastUpdateDate);
				item.setMarginCategory(marginCategory);

			

			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return item;
	}
	


	
	public ArrayList<AssetSummary> getAssets() {
		return assets;
	}

	public ArrayList<CurrencyBalance> getCurrencies() {
		return currencies;
	}

	
	

	public AmountLabel getMarginCategory() {
		return marginCategory;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public  String getPortfolioName() {
		return portfolioName;
	}
	public  String getPortfolioId() {
		return portfolioId;
	}

	public ArrayList<RegionSummary> getRegions() {
		return regions;
	}
	public String getValuationAmount() {
		return valuationAmount;
	}
	
	public String getValuationCurrency() {
		return valuationCurrency;
	}


	public void setAssets(ArrayList<AssetSummary> assets) {
		this.assets = assets;
	}

	public void setCurrencies(ArrayList<CurrencyBalance> currencies) {
		this.currencies = currencies;
	}

	public void setMarginCategory(AmountLabel marginCategory) {
		this.marginCategory = marginCategory;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public  void setPortfolioName(String portfolioName) {
		this.portfolioName = portfolioName;
	}
	public  void setPortfolioId(String portfolioId) {
		this.portfolioId = portfolioId;
	}

	public void setRegions(ArrayList<RegionSummary> regions) {
		this.regions = regions;
	}
	public void setValuationAmount(String valuationAmount) {
		this.valuationAmount = valuationAmount;
	}
	public void setValuationCurrency(String valuationCurrency) {
		this.valuationCurrency = valuationCurrency;
	}
	
}
