/*
 * Parses a notifications response into Notification beans and also keeps per-row list state.
 * parseList reads id, user, read state, date, message and an optional budget. The dismissed and
 * selected flags are not read from the JSON and change only through their setters.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Notification implements Serializable {
    public BudgetBean getBudget() {
        return budget;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getUser() {
        return user;
    }

    public String getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    private String id = "";
    private boolean read = false;
    private boolean dismissed = false;
    private String user = "";
    private String message = "";
    private String date = "";
    /**
     * budget starts as an empty BudgetBean, so getBudget returns null only after setBudget(null).
     */
    private BudgetBean budget = new BudgetBean();

    /**
     * Expects an object with a "data" array, and null data gives an empty list. A missing array or
     * a failing element is logged and ends the loop, returning what was parsed before it.
     */
    public static ArrayList<Notification> parseList(String data) {
        ArrayList<Notification> list = new ArrayList<>();
        if (data != null) {
            try {
                JSONObject head = new JSONObject(data);
                JSONArray dataArray = head.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    Notification item = new Notification();
                    JSONObject keyValue = dataArray.getJSONObject(i);
                    String id = "", user = "", message = "", date = "";
                    boolean read = false;
                    BudgetBean budget = new BudgetBean();

                    if (keyValue.has("_id")) id = keyValue.getString("_id");
                    if (keyValue.has("user")) user = keyValue.getString("user");
                    // The read flag comes from the "isRead" key; no dismissed key is read, so
                    // parsed items keep dismissed false.
                    if (keyValue.has("isRead")) read = keyValue.getBoolean("isRead");
                    if (keyValue.has("date")) date = keyValue.getString("date");
                    if (keyValue.has("message")) message = keyValue.getString("message");
                    // This is a separate try so that a bad budget loses only the budget. The error
                    // is logged and the item gets an empty BudgetBean but is still added, rather
                    // than ending the whole list as the outer catch would.
                    try {
                        if (keyValue.has("budget"))
                            budget = BudgetBean.parseBudget(keyValue.getJSONObject("budget").toString());
                    }catch (Exception e){
                        HttpUtils.logError(e);
                        budget = new BudgetBean();
                    }

                    item.setId(id);
                    item.setMessage(message);
                    item.setRead(read);
                    item.setUser(user);
                    item.setBudget(budget);
                    item.setDate(date);
                    list.add(item);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return list;
    }

    public void setBudget(BudgetBean budget) {
        this.budget = budget;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The notification JSON has no alert marker, so alert stays false; selected follows the
     * row's check state in the list.
     */
    private boolean alert = false;
    private boolean selected = false;

    public boolean isAlert() {
        return alert;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
