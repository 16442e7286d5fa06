/*
 * Reads a feature-flag JSON object into a bean: parseFlags copies the PFM, portfolio, Fitness and
 * error booleans, a message string and a list of portfolio ids, each only when its key is present.
 * All values default to false, empty or an empty list, and a parse failure is logged through
 * HttpUtils.logError instead of being thrown.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class PortfolioFlags implements Serializable {
	private boolean pfm=false;
	private boolean fitness=false;
	private boolean portfolio=false;
	private boolean error=false;
	private String message="";
	private ArrayList<String> portfolioIds = new ArrayList<String>();
	
	

	/**
	 * Values are collected in locals and set only after the whole object is read, so a failure at
	 * any key, such as portfolioIds holding something other than an array, returns a bean with
	 * every field at its default rather than a mix. Null input also returns the defaults.
	 */
	public static PortfolioFlags parseFlags(String response){		
		PortfolioFlags flags=new PortfolioFlags();
		ArrayList<String> portfolioIds=new ArrayList<String>();


		if(response!=null){
			try {

				boolean pfm=false;
				boolean fitness=false;
				boolean portfolio=false;
				boolean error=false;
				String message="";



				JSONObject o=new JSONObject(response);			


				// Key names are case-sensitive and mixed: PFM and Fitness are capitalised, while
				// portfolio and error are not, so a lower-case pfm key would be ignored.
				if(o.has("PFM"))
					pfm=o.getBoolean("PFM");

				if(o.has("portfolio"))
					portfolio=o.getBoolean("portfolio");

				if(o.has("Fitness"))
					fitness=o.getBoolean("Fitness");

				if(o.has("error"))
					error=o.getBoolean("error");

				if(o.has("message"))
					message=o.getString("message");

				if(o.has("portfolioIds"))
				{
					JSONArray portfolioIdsArray=o.getJSONArray("portfolioIds");

					// Ids keep the array's order, and duplicates are kept as they come.
					for(int i=0;i<portfolioIdsArray.length();i++)
					{
						portfolioIds.add(portfolioIdsArray.getString(i));
					}
				}

			
				flags.setPortfolio(portfolio);
				flags.setPfm(pfm);
				flags.setFitness(fitness);
				flags.setError(error);
				flags.setMessage(message);
				flags.setPortfolioIds(portfolioIds);

			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return flags;
	}
	
	public String getMessage() {
		return message;
	}
	public ArrayList<String> getPortfolioIds() {
		return portfolioIds;
	}
	public boolean isError() {
		return error;
	}
	public boolean isFitness() {
		return fitness;
	}
	public boolean isPfm() {
		return pfm;
	}
	public boolean isPortfolio() {
		return portfolio;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public void setFitness(boolean fitness) {
		this.fitness = fitness;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPfm(boolean pfm) {
		this.pfm = pfm;
	}
	public void setPortfolio(boolean portfolio) {
		this.portfolio = portfolio;
	}
	public void setPortfolioIds(ArrayList<String> portfolioIds) {
		this.portfolioIds = portfolioIds;
	}

	/** Same value as isPfm. */
	public boolean getPfm() {
		return pfm;
	}
	/** Same value as isPortfolio. */
	public boolean getPortfolio() {
		return portfolio;
	}
}
