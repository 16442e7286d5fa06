/*
 * Turns an alert-settings response into Alert beans, each with an id, a notify flag and a category
 * option. Missing keys default to "", false and an empty CategoryOption.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Alert implements Serializable {
    public CategoryOption getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public boolean isNotify() {
        return notify;
    }

    private String id = "";

    private boolean notify = false;
private CategoryOption category = new CategoryOption();
    /**
     * Expects an object whose "data" key holds an array, and null data gives an empty list. A
     * missing "data" key or any failing element is logged and ends the loop, returning the alerts
     * parsed before it. The category object is turned back into text because
     * CategoryOption.parseOption takes a string.
     */
    public static ArrayList<Alert> parseList(String data) {
        ArrayList<Alert> list = new ArrayList<>();
        if(data!=null){
            try {
                JSONObject head = new JSONObject(data);
                JSONArray dataArray = head.getJSONArray("data");
                for (int i = 0;i<dataArray.length();i++){
                    Alert item = new Alert();
                    JSONObject keyValue = dataArray.getJSONObject(i);
                    String id = "";boolean notify = false;
                    CategoryOption option = new CategoryOption();
                    if (keyValue.has("_id")) id = keyValue.getString("_id");
                    if (keyValue.has("notify")) notify = keyValue.getBoolean("notify");
                    if (keyValue.has("category")) option = CategoryOption.parseOption(keyValue.getJSONObject("category").toString());

                    item.setId(id);
                    item.setNotify(notify);
                    item.setCategory(option);
                    list.add(item);
                }

            }catch (Exception e){
                HttpUtils.logError(e);
            }
        }
        return  list;
    }

    public void setCategory(CategoryOption category) {
        this.category = category;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setId(String id) {
        this.id = id;
    }

	/** Whether notifications are on for this alert; same value as the notify flag. */
	public boolean isEnabled() {
		return notify;
	}
}
