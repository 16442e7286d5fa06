/*
 * Parses a JSON array text of default categories into DefaultCategory beans, each with an id,
 * parent category, name, colour, icon and an isOriginal flag. parseDefaultList reads each optional
 * key into a local that has a default, then fills the bean through its setters and appends it. An
 * exception is logged via HttpUtils.logError and ends the parse, returning the entries completed
 * before it.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class DefaultCategory implements Serializable {
    /**
     * Defaults to true, both here and in the parser, so an entry without "isOriginal" counts as
     * original; SubCategory defaults the same flag to false.
     */
    private Boolean isOriginal = true;
    /**
     * Holds the raw "category" string from the JSON as text, not a resolved Category object.
     */
    private String category = "";
    private String id = "";
    private String name = "";
    private String color = "";
    private String icon = "";

    /**
     * Null input gives an empty list; a string that is not a JSON array fails in the JSONArray
     * constructor and also gives an empty list after logging.
     */
    public static ArrayList<DefaultCategory> parseDefaultList(String response) {
        ArrayList<DefaultCategory> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    DefaultCategory item = new DefaultCategory();
                    Boolean isOriginal = true;
                    String id = "";
                    String category = "";
                    String name = "";
                    String color = "";
                    String icon = "";
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("isOriginal")){
                        // If getBoolean cannot read the value as a boolean it throws, which stops
                        // the whole parse, not just this entry.
                        isOriginal = jObject.getBoolean("isOriginal");
                    }
                    if(jObject.has("category")){
                        category = jObject.getString("category");
                    }
                    if(jObject.has("name")){
                        name = jObject.getString("name");
                    }
                    if(jObject.has("icon")){
                        icon = jObject.getString("icon");
                    }
                    if(jObject.has("color")){
                        color = jObject.getString("color");
                    }
                    item.setId(id);
                    item.setIsOriginal(isOriginal);
                    item.setCategory(category);
                    item.setName(name);
                    item.setIcon(icon);
                    item.setColor(color);
                    items.add(item);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return items;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public Boolean getIsOriginal() {
        return isOriginal;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsOriginal(Boolean isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
