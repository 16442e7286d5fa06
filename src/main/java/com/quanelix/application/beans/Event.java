/*
 * Builds Event objects from a JSON array of event records, copying each field from the key of the
 * same name, except that "isActive" feeds the active flag. Parsing is static and fills fresh
 * instances through the setters. The instance fields start as empty strings and true, so a new
 * Event reads as an empty, active event.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Event implements Serializable{
	
	private String name = "";
	private String logo = "";
	private String description = "";
	private String eventCode = "";
    private boolean active = true;
    
    /**
     * Returns an empty list for null input or text that is not a JSON array. An entry that fails,
     * such as one that is not an object, ends the loop through the catch, so entries already added
     * are kept and later ones are lost.
     */
    public static ArrayList<Event> parseList(String jsonString){
        ArrayList<Event> myList = new ArrayList<Event>();
        if(jsonString != null){
        
            try{

                JSONArray jsonMainNode = new JSONArray(jsonString);        
                for(int i = 0; i < jsonMainNode.length(); i++){
                        
                    JSONObject jsonInfo = jsonMainNode.getJSONObject(i);
                    Event event = new Event();
                    // Per-entry defaults: a record {"name":"A"} yields name A, an empty eventCode,
                    // logo and description, and active true.
                    String id = "", name = "", eventCode = "", logo="", description ="";
                    boolean active = true;

                    if(jsonInfo.has("_id")){
                        id = jsonInfo.getString("_id");
                    }

                    if(jsonInfo.has("name")){
                        name = jsonInfo.getString("name");
                    }

                    if(jsonInfo.has("eventCode")){
                    	eventCode = jsonInfo.getString("eventCode");
                    }

                    if(jsonInfo.has("logo")){
                        logo = jsonInfo.getString("logo");
                    }

                    if(jsonInfo.has("description")){
                        description = jsonInfo.getString("description");
                    }
                    
                    if(jsonInfo.has("isActive")){
                        active = jsonInfo.getBoolean("isActive");
                    }


                    event.setEventCode(eventCode);
                    event.setActive(active);
                    event.setDescription(description);
                    event.setLogo(logo);
                    event.setName(name);
                    myList.add(event);
                }
            }

            catch(Exception ex){
                HttpUtils.logError(ex);
            }
        }
        // The method returns this list on every path, so callers never receive null.
        return myList;
    }	
	

	public String getDescription() {
		return description;
	}

	public String getEventCode() {
		return eventCode;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}	

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}	
}
