/*
 * Parses an institutions JSON array into Institution beans, each with an id, name, logo,
 * description, an active flag and a list of Event objects. Strings default to "" and active to
 * true when the key is absent.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Institution implements Serializable {
    /**
     * events has package access and no initialiser, so a bean made with new returns null from
     * getEvents, while parseList always sets a list.
     */
    ArrayList<Event> events;


    public String getDescription() {
        return description;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Takes the text of a top-level array, not an object, and null gives an empty list. A parse
     * failure or a bad element is logged and stops the loop, returning the institutions parsed
     * before it.
     */
    public static ArrayList<Institution> parseList(String json) {
        ArrayList<Institution> list = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray data = new JSONArray(json);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject keyValue = data.getJSONObject(i);
                    Institution item = new Institution();
                    String id = "",name = "",logo = "",description = "";
                    ArrayList<Event> events = new ArrayList<>();
                    // A missing "isActive" counts as active, so an entry {"name":"A"} yields
                    // active true.
                    boolean active =true;

                    if (keyValue.has("_id")) id = keyValue.getString("_id");
                    if (keyValue.has("name")) name = keyValue.getString("name");
                    if (keyValue.has("logo")) logo = keyValue.getString("logo");
                    if (keyValue.has("description")) description = keyValue.getString("description");
                    if (keyValue.has("isActive")) active = keyValue.getBoolean("isActive");
                    // The events array is serialised back to text because Event.parseList takes a
                    // string.
                    if (keyValue.has("events")) events = Event.parseList(keyValue.getJSONArray("events").toString());

                    item.setId(id);
                    item.setActive(active);
                    item.setDescription(description);
                    item.setLogo(logo);
                    item.setName(name);
                    item.setEvents(events);

                    list.add(item);
                }
            }catch (Exception e){
                HttpUtils.logError(e);
            }
        }
        return list;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id = "";
    private String name = "";
    private String logo = "";
    private String description = "";
    private boolean active = true;

}
