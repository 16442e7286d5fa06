/*
 * Reads category options from JSON, either an array of them through parseOptionList or a single
 * object through parseOption, using the keys "_id", "name", "color", "icon", "colorsList" and
 * "iconsList". Both parsers set every value to "" or an empty list, overwrite those whose keys are
 * present, and then copy them onto the bean through its setters. Failures are logged with
 * HttpUtils.logError instead of thrown. Alias getters at the end expose name, color, icon and id
 * under further names, all reading the same fields.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class CategoryOption implements Serializable {
    private String id = "";
    private String name = "";
    private String color = "";
    private String icon = "";
    /**
     * These start empty and are swapped for the parser's lists by the setters, and the getters
     * hand out that list object itself.
     */
    ArrayList<String> colorsList =  new ArrayList<>();
    ArrayList<String> iconsList=  new ArrayList<>();

    public CategoryOption() {
    }

    /**
     * Null input returns an empty list; if element i throws, the error is logged and the options
     * from elements 0 to i-1 are returned.
     */
    public static ArrayList<CategoryOption> parseOptionList(String response) {
        ArrayList<CategoryOption> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    CategoryOption category = new CategoryOption();

                    ArrayList<String> colorsList =  new ArrayList<>();
                    ArrayList<String> iconsList=  new ArrayList<>();
                    String id = "";
                    String name = "";
                    String color = "";
                    String icon = "";
                    // Each key is optional: an element of just {"_id":"a1"} gives id "a1" and ""
                    // for name, color and icon, with empty lists.
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("name")){
                        name = jObject.getString("name");
                    }
                    if(jObject.has("color")){
                        color = jObject.getString("color");
                    }
                    if(jObject.has("icon")){
                        icon = jObject.getString("icon");
                    }
                    if(jObject.has("colorsList")){
                        // As in the category parser, the list value is fetched as a string and
                        // that text is parsed again as a JSON array.
                        JSONArray colorsArray = new JSONArray(jObject.getString("colorsList"));
                        for(int j = 0; j < colorsArray.length(); j++){
                            colorsList.add(colorsArray.getString(j));
                        }
                    }
                    if(jObject.has("iconsList")){
                        JSONArray iconsArray = new JSONArray(jObject.getString("iconsList"));
                        for(int j = 0; j < iconsArray.length(); j++){
                            iconsList.add(iconsArray.getString(j));
                        }
                    }
                    category.setId(id);
                    category.setName(name);
                    category.setIcon(icon);
                    category.setColor(color);
                    category.setColorsList(colorsList);
                    category.setIconsList(iconsList);
                    items.add(category);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return items;
    }

    /**
     * Never returns null: on null input or any parse error the result is an option with all-empty
     * strings and empty lists.
     */
    public static CategoryOption parseOption(String response) {
        CategoryOption category = new CategoryOption();

        if (response != null) {
            try {
                JSONObject jObject = new JSONObject(response);

                    ArrayList<String> colorsList =  new ArrayList<>();
                    ArrayList<String> iconsList=  new ArrayList<>();
                    String id = "";
                    String name = "";
                    String color = "";
                    String icon = "";
                    // Same key handling as parseOptionList, applied to one top-level object
                    // instead of each array element.
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("name")){
                        name = jObject.getString("name");
                    }
                    if(jObject.has("color")){
                        color = jObject.getString("color");
                    }
                    if(jObject.has("icon")){
                        icon = jObject.getString("icon");
                    }
                    if(jObject.has("colorsList")){
                        JSONArray colorsArray = new JSONArray(jObject.getString("colorsList"));
                        for(int j = 0; j < colorsArray.length(); j++){
                            colorsList.add(colorsArray.getString(j));
                        }
                    }
                    if(jObject.has("iconsList")){
                        JSONArray iconsArray = new JSONArray(jObject.getString("iconsList"));
                        for(int j = 0; j < iconsArray.length(); j++){
                            iconsList.add(iconsArray.getString(j));
                        }
                    }
                    // The setters run only after every key is read, so a failure part-way leaves
                    // the option wholly at its defaults rather than half filled.
                    category.setId(id);
                    category.setName(name);
                    category.setIcon(icon);
                    category.setColor(color);
                    category.setColorsList(colorsList);
                    category.setIconsList(iconsList);
                } catch (Exception e) {
                    HttpUtils.logError(e);
            }
        }
        return category;
    }

    public ArrayList<String> getColorsList() {
        return colorsList;
    }

    public ArrayList<String> getIconsList() {
        return iconsList;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setColorsList(ArrayList<String> colorsList) {
        this.colorsList = colorsList;
    }

    public void setIconsList(ArrayList<String> iconsList) {
        this.iconsList = iconsList;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /*
     * The same values under the names the transaction and alert screens use.
     */
    public String getCategoryName() {
        return name;
    }

    /**
     * getTitle and getCategoryName both return name, so setName changes what either reports.
     */
    public String getTitle() {
        return name;
    }

    public String getCategoryColor() {
        return color;
    }

    public String getColorCode() {
        return color;
    }

    public String getCategoryIcon() {
        return icon;
    }

    public String getIconPath() {
        return icon;
    }

    /**
     * getCode returns the id rather than a display value such as the name or icon.
     */
    public String getCode() {
        return id;
    }
}
