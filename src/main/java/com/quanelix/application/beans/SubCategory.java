/*
 * Parses subcategories from JSON, either as an array through parseSubCategoryList, which Category
 * uses for its nested list, or as a single object through parseSubCategory. Both read the keys
 * "_id", "category", "isOriginal", "color", "name", "icon" and "__v" into locals that have
 * defaults, then copy them onto the bean through setters and log any exception with
 * HttpUtils.logError. A selected flag that the parsers never touch carries selection state. Alias
 * getters at the end expose id, name, colour and icon under longer names.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class SubCategory implements Serializable {
    /**
     * These start as null; a parse that completes sets each one to its JSON value or "", while a
     * parse that throws leaves them null.
     */
    private String id;
    private String category;
    private boolean isOriginal;
    private String color;
    private String icon;
    private String name;
    private int version;
    /**
     * Neither parser sets this; it stays false until setSelected is called.
     */
    private boolean selected = false;

    public SubCategory() {
    }

    /**
     * Null input gives an empty list; if element i throws, the error is logged and the
     * subcategories from elements 0 to i-1 are returned.
     */
    public static ArrayList<SubCategory> parseSubCategoryList(String response) {
        ArrayList<SubCategory> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    SubCategory item = new SubCategory();
                    // The boxed default false is unboxed by setOriginal into the primitive field,
                    // so an entry without "isOriginal" counts as not original, the opposite of
                    // DefaultCategory's default.
                    Boolean isOriginal = false;

                    String id = "";
                    String category = "";
                    String color = "";
                    String icon = "";
                    String name = "";
                    int version = 0;
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("category")){
                        category = jObject.getString("category");
                    }
                    if(jObject.has("isOriginal")){
                        isOriginal = jObject.getBoolean("isOriginal");
                    }
                    if(jObject.has("color")){
                        color = jObject.getString("color");
                    }
                    if(jObject.has("name")){
                        name = jObject.getString("name");
                    }
                    if(jObject.has("icon")){
                        icon = jObject.getString("icon");
                    }
                    if(jObject.has("__v")){
                        // "__v" is read with getInt, so {"__v":3} gives version 3, and a missing
                        // key leaves 0.
                        version = jObject.getInt("__v");
                    }
                    item.setId(id);
                    item.setName(name);
                    item.setIcon(icon);
                    item.setColor(color);
                    item.setCategory(category);
                    item.setOriginal(isOriginal);
                    item.setVersion(version);
                    items.add(item);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return items;
    }

    /**
     * Always returns a SubCategory: on null input or any parse error its strings stay null,
     * isOriginal is false and version is 0, because the setters run only after every key has been
     * read.
     */
    public static SubCategory parseSubCategory(String response) {
        SubCategory sub = new SubCategory();

        if (response != null) {
            try {
                JSONObject jObject = new JSONObject(response);
                Boolean isOriginal = false;

                String id = "";
                String category = "";
                String color = "";
                String icon = "";
                String name = "";
                int version = 0;
                if(jObject.has("_id")){
                    id = jObject.getString("_id");
                }
                if(jObject.has("category")){
                    category = jObject.getString("category");
                }
                if(jObject.has("isOriginal")){
                    isOriginal = jObject.getBoolean("isOriginal");
                }
                if(jObject.has("color")){
                    color = jObject.getString("color");
                }
                if(jObject.has("name")){
                    name = jObject.getString("name");
                }
                if(jObject.has("icon")){
                    icon = jObject.getString("icon");
                }
                if(jObject.has("__v")){
                    version = jObject.getInt("__v");
                }
                sub.setId(id);
                sub.setName(name);
                sub.setIcon(icon);
                sub.setColor(color);
                sub.setCategory(category);
                sub.setOriginal(isOriginal);
                sub.setVersion(version);

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return sub;
    }

    public String getCategory() {
        return category;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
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

    public int getVersion() {
        return version;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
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

    public void setVersion(int version) {
        this.version = version;
    }

    /*
     * The same values under the names the transaction screens use.
     */
    public String getSubCategoryId() {
        // This getter and the three after it return id, name, color and icon, so setting those
        // fields changes both the short and the long names at once.
        return id;
    }

    public String getSubCategoryName() {
        return name;
    }

    public String getSubCategoryColor() {
        return color;
    }

    public String getSubCategoryIcon() {
        return icon;
    }
}
