/*
 * Parses a JSON object that says whether a transfer is allowed, along with an error text, an
 * extra-handling flag and case, lists of source and target accounts, and a list of currency
 * strings. parse reads the scalar keys into locals, parses each list in its own try block, then
 * copies everything onto a new object through the setters. A null payload, or a failure while
 * reading the scalars, returns an object with defaults: allowed false, empty strings and empty
 * lists.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;

import org.json.JSONObject;

public class TransferEligibility  implements Serializable{
	
	private boolean allowed = false;
	
	private boolean shouldExtraHandle = false;
	
	private String extraHandleCase = "";
	
	private String error = "";
	
	/**
	 * These three lists are package-private, unlike the other fields, and default to empty rather
	 * than null.
	 */
	ArrayList<Account> fromAccounts = new ArrayList<Account>();
	
	ArrayList<Account> toAccounts = new ArrayList<Account>();

	ArrayList<String> currencies = new ArrayList<String>();

	
	
	public static TransferEligibility parse(String retPayload){
		

		TransferEligibility eligibilityObj = new TransferEligibility();
		
		ArrayList<Account> fromAccounts = new ArrayList<Account>();
		
		ArrayList<Account> toAccounts = new ArrayList<Account>();

		ArrayList<String> currencies = new ArrayList<String>();

		if(retPayload != null){
			
			try{
				
				
				JSONObject eligibilityObject = new JSONObject(retPayload);
				
				// Scalar keys are optional; a missing key leaves false or an empty string.
				boolean allowed = false;
				String error = "";
				
				boolean shouldExtraHandle = false;
				
				String extraHandleCase = "";

				
				
				if(eligibilityObject.has("isAllowed")){
					
					allowed = eligibilityObject.getBoolean("isAllowed");
				}
				
				
				if(eligibilityObject.has("error")){
					
					error = eligibilityObject.getString("error");
				}
				
				
				
				if(eligibilityObject.has("shouldExtraHandle")){
					
					shouldExtraHandle = eligibilityObject.getBoolean("shouldExtraHandle");
				}
				
				
				if(eligibilityObject.has("extraHandleCase")){
					
					extraHandleCase = eligibilityObject.getString("extraHandleCase");
				}
				
				
				// Each list has its own try, so a bad "fromAccounts" value is logged and leaves
				// that list empty while the scalars and the other lists are still set.
				try{
					
					if(eligibilityObject.has("fromAccounts")){
						
						fromAccounts = Account.parseArray(eligibilityObject.getJSONArray("fromAccounts"));
					}	
					
					
				}catch(Exception e){
					HttpUtils.logError(e);
				}
				
				
				
				try{
					
					if(eligibilityObject.has("toAccounts")){
						
						toAccounts = Account.parseArray(eligibilityObject.getJSONArray("toAccounts"));
					}	
					
					
				}catch(Exception e){
					HttpUtils.logError(e);
				}
				
				
				

				try{
					
					if(eligibilityObject.has("currencies")){
						
						// The array is fetched again on each check and each add; if reading
						// element i throws, entries 0 to i-1 are kept and the rest are skipped.
						for(int i=0; i<eligibilityObject.getJSONArray("currencies").length(); i++){
							currencies.add(eligibilityObject.getJSONArray("currencies").getString(i));
						}
					}	
					
					
				}catch(Exception e){
					HttpUtils.logError(e);

				}

				
				// Reached only when no scalar read threw; otherwise all setters are skipped and
				// the constructor defaults remain.
				eligibilityObj.setError(error);
				
				eligibilityObj.setShouldExtraHandle(shouldExtraHandle);
				
				eligibilityObj.setExtraHandleCase(extraHandleCase);

				eligibilityObj.setAllowed(allowed);
				
				eligibilityObj.setFromAccounts(fromAccounts);
				
				eligibilityObj.setToAccounts(toAccounts);

				eligibilityObj.setCurrencies(currencies);


				
			}catch(Exception e){
				HttpUtils.logError(e);
			}

			
			
			
		}
		
		
		return eligibilityObj;
		
		
		
	}


	public ArrayList<String> getCurrencies() {
		return currencies;
	}


	public String getError() {
		return error;
	}
	

	public String getExtraHandleCase(){
		
		return extraHandleCase;
		
	}
	
	public ArrayList<Account> getFromAccounts() {
		return fromAccounts;
	}


	public boolean getAllowed(){
		
		return allowed;
		
	}
	
public boolean getShouldExtraHandle(){
		
		return shouldExtraHandle;
		
	}

	public ArrayList<Account> getToAccounts() {
		return toAccounts;
	}


	public void setCurrencies(ArrayList<String> currencies) {
		this.currencies = currencies;
	}

	
	public void setError(String error){
		
		this.error = error;
		
	}
	
	public void setExtraHandleCase(String extraHandleCase){
		
		this.extraHandleCase = extraHandleCase;
		
	}

	public void setFromAccounts(ArrayList<Account> fromAccounts) {
		this.fromAccounts = fromAccounts;
	}


	public void setAllowed(boolean allowed){
		
		this.allowed = allowed;
		
	}
	
	public void setShouldExtraHandle(boolean shouldExtraHandle){
		
		this.shouldExtraHandle = shouldExtraHandle;
		
	}

	public void setToAccounts(ArrayList<Account> toAccounts) {
		this.toAccounts = toAccounts;
	}

}
