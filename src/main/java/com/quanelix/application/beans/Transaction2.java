/*
 * Holds one transaction split, with its amount, description, category and subcategory ids and a
 * category name, and serialises a list of splits with toTransactionsJson into
 * {"transactions":[...]}. Only the subcategory id, description and amount go into the JSON; the
 * category id and name stay on the bean.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Transaction2 implements Serializable {
    /**
     * Stored as text; toTransactionsJson converts it with Float.valueOf, so "12.5" is sent as the
     * number 12.5.
     */
    private String amount = "";
    private String description = "";
    private String subCategoryId = "";
    private String categoryId = "";

    public Transaction2() {
    }

    /**
     * An amount that Float.valueOf cannot parse, including the default "", throws
     * NumberFormatException, and because only JSONException is caught, that exception leaves the
     * method.
     */
    public static JSONObject toTransactionsJson(ArrayList<Transaction2> items){
        JSONObject jsonOut = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for(Transaction2 item : items){
            JSONObject jObject = new JSONObject();
            try {
                Float amount = Float.valueOf(item.amount);
                jObject.put("subCategoryID", item.subCategoryId);
                jObject.put("transactionDescription", item.description);
                jObject.put("transactionAmount", amount);
                jsonArray.put(jObject);
            } catch (JSONException e) {
                HttpUtils.logError(e);
            }
        }
        try{
            jsonOut.put("transactions", jsonArray);
        } catch (JSONException e) {
            HttpUtils.logError(e);
        }
        return jsonOut;
    }


    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The split form's note is the split description; the category name is kept only to show it
     * again when the split is edited.
     */
    private String categoryName = "";

    /**
     * getNote and setNote read and write the description field, so a note set here is what
     * toTransactionsJson sends as "transactionDescription".
     */
    public String getNote() {
        return description;
    }

    public void setNote(String note) {
        this.description = note;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
