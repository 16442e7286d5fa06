/*
 * Builds asset summary rows from a JSON object whose "assets" array holds one entry per row. Each
 * entry gives display strings, a list of Holding rows and a FilterCriteria. parseList fills every
 * field, defaulting strings to "", rows to an empty list and filter to a fresh FilterCriteria. A
 * bean made with new has null rows and filter until their setters run.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssetSummary implements Serializable {

    /**
     * Amounts and percentages are kept as text, so a value such as "12.5" must be parsed before
     * any arithmetic.
     */
    private String tag = "", label = "", amount = "", currency = "", percentage = "", color = "", icon = "";

    private FilterCriteria filter;
    private ArrayList<Holding> rows;

    public String getAmount() {
        return amount;
    }

    public String getColor() {
        return color;
    }

    public String getCurrency() {
        return currency;
    }

    public FilterCriteria getFilter() {
        return filter;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getTag() {
        return tag;
    }
    public ArrayList<Holding> getRows(){
        return  rows;
    }

    /** Same value as getLabel. */
    public String getName() {
        return label;
    }

    /** Same value as getColor, the "#RRGGBB" text. */
    public String getColorHex() {
        return color;
    }

    /** Same list as getRows. */
    public ArrayList<Holding> getTransactions() {
        return rows;
    }


    /**
     * A null head gives an empty list. Any exception, such as a missing "assets" key or an element
     * that is not an object, is logged and ends the loop, so the list keeps only the entries
     * parsed before it. For three entries with the second bad, one item comes back.
     */
    public static ArrayList<AssetSummary> parseList(JSONObject head) {
        ArrayList<AssetSummary> list = new ArrayList<>();
        if(head!=null){
            try {
                JSONArray data = head.getJSONArray("assets");
                for (int i = 0;i<data.length();i++){
                    ArrayList<Holding> rows = new ArrayList<>();
                    FilterCriteria filter = new FilterCriteria();
                    AssetSummary item = new AssetSummary();
                    JSONObject keyValue = data.getJSONObject(i);
                    String amount = "",color = "",currency = "",tag = "",label = "",percentage = "",icon = "";
                    if (keyValue.has("amount")) amount = keyValue.getString("amount");
                    if (keyValue.has("color")) color = keyValue.getString("color");
                    if (keyValue.has("currency")) currency = keyValue.getString("currency");
                    if (keyValue.has("tag")) tag = keyValue.getString("tag");
                    if (keyValue.has("label")) label = keyValue.getString("label");
                    if (keyValue.has("percentage")) percentage = keyValue.getString("percentage");
                    if (keyValue.has("icon")) icon = keyValue.getString("icon");
                    // The rows come from the entry's "transactions" array, turned into Holding
                    // objects by Holding.parseHoldings.
                    if(keyValue.has("transactions")) rows = Holding.parseHoldings(keyValue.getJSONArray("transactions"));
                    if(keyValue.has("filter")){
                        // FilterCriteria.fromJson is passed the whole entry rather than its
                        // "filter" value; the "filter" key only decides whether it is called at
                        // all.
                        filter = FilterCriteria.fromJson(keyValue);
                    }

                    item.setAmount(amount);
                    item.setColor(color);
                    item.setCurrency(currency);
                    item.setPercentage(percentage);
                    item.setLabel(label);
                    item.setIcon(icon);
                    item.setRows(rows);
                    item.setFilter(filter);
                    item.setTag(tag);
                    list.add(item);
                }

            }catch (Exception e){
                HttpUtils.logError(e);
            }
        }
        return list;
    }

    public void setFilter(FilterCriteria filter) {
        this.filter = filter;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRows(ArrayList<Holding> rows) {
        this.rows = rows;
    }
}
