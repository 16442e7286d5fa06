/*
 * Turns a JSON array text of categories into Category beans, each with an id, name, icon, colour,
 * lists of candidate colours and icons, and its subcategories. parseCategoryList reads each entry
 * key by key and hands the nested "subCategories" value to SubCategory.parseSubCategoryList. It
 * then fills each bean through its setters. Any exception is logged through HttpUtils.logError and
 * ends the loop, so callers receive the categories built before the failure rather than an
 * exception.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Category implements Serializable {
    private String id = "";
    private String name = "";
    private String icon = "";
    private String color = "";
    /**
     * These lists start empty and are replaced wholesale by the setters, so the getters return the
     * list object the parser built, not a copy.
     */
    ArrayList<String> colorsList =  new ArrayList<>();
    ArrayList<String> iconsList=  new ArrayList<>();
    ArrayList<SubCategory> subCategories = new ArrayList<>();

    /**
     * A null response yields an empty list, and so does a response that is not a JSON array, since
     * the constructor throws inside the try and the error is only logged.
     */
    public static ArrayList<Category> parseCategoryList(String response) {
        ArrayList<Category> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Category category = new Category();
                    // Each element gets fresh lists so no two categories share one; a key that is
                    // absent leaves its list empty.
                    ArrayList<SubCategory> subCategories = new ArrayList<>();
                    ArrayList<String> colorsList =  new ArrayList<>();
                    ArrayList<String> iconsList=  new ArrayList<>();
                    if(jObject.has("categoryColorsList")){
                        // The value is read as a string and that text is parsed as a JSON array,
                        // so the text ["#fff","#000"] gives a two-entry colours list.
                        JSONArray colorsArray = new JSONArray(jObject.getString("categoryColorsList"));
                        for(int j = 0; j < colorsArray.length(); j++){
                            colorsList.add(colorsArray.getString(j));
                        }
                    }
                    if(jObject.has("categoryIconsList")){
                        JSONArray iconsArray = new JSONArray(jObject.getString("categoryIconsList"));
                        for(int j = 0; j < iconsArray.length(); j++){
                            iconsList.add(iconsArray.getString(j));
                        }
                    }
                    // Missing keys leave these at "" rather than null, matching the field
                    // defaults.
                    String id = "";
                    String name = "";
                    String color = "";
                    String icon = "";
                    if(jObject.has("categoryID")){
                        id = jObject.getString("categoryID");
                    }
                    if(jObject.has("categoryName")){
                        name = jObject.getString("categoryName");
                    }
                    if(jObject.has("categoryColor")){
                        color = jObject.getString("categoryColor");
                    }
                    if(jObject.has("categoryIcon")){
                        icon = jObject.getString("categoryIcon");
                    }
                    if(jObject.has("subCategories")){
                        subCategories = SubCategory.parseSubCategoryList(jObject.getString("subCategories"));
                    }
                    category.setId(id);
                    category.setName(name);
                    category.setIcon(icon);
                    category.setColor(color);
                    category.setColorsList(colorsList);
                    category.setIconsList(iconsList);
                    items.add(category);
                    // The category is already in items when its subcategories are set, but items
                    // holds the same reference, so the stored entry still ends up with them.
                    category.setSubCategories(subCategories);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return items;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<String> getColorsList() {
        return colorsList;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getIconsList() {
        return iconsList;
    }

    public String getId() {
        return id;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public String getName() {
        return name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorsList(ArrayList<String> colorsList) {
        this.colorsList = colorsList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconsList(ArrayList<String> iconsList) {
        this.iconsList = iconsList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }
}
