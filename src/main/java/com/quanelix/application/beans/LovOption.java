/*
 * Turns the "lov" array inside a response object into LovOption beans, each a value paired with
 * its display label. Missing keys become "", and any error is logged via HttpUtils.logError.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class LovOption implements Serializable {
    private String value="";
    private String label="";

    public LovOption() {
    }

    /**
     * Unlike the other parsers here, this one takes an already-parsed JSONObject; if it has no
     * "lov" array, getJSONArray throws, the error is logged, and an empty list comes back.
     */
    public static ArrayList<LovOption> parseLovList(JSONObject response){
        ArrayList<LovOption> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = response.getJSONArray("lov");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LovOption item = new LovOption();

                    JSONObject lov = jsonArray.getJSONObject(i);
                    String value="";
                    String label="";
                    // An entry such as {"value":"M"} yields value "M" with label "".
                    if(lov.has("value")){
                        value = lov.getString("value");
                    }
                    if(lov.has("label")){
                        label = lov.getString("label");
                    }
                    item.setLabel(label);
                    item.setValue(value);
                    items.add(item);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return items;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
