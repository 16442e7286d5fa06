/*
 * Turns account JSON into Account beans whose string fields default to "". parse handles one
 * object and parseArray handles a JSONArray. Both read the same keys (accountNumber, type,
 * currency, balance, name, routineArgs) and fall back to "" for any key that is absent. Neither
 * ever returns null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Account implements Serializable {
    private String accountNumber = "";

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCurrency() {
        return currency;
    }


    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public String getRoutineArgs() {
        return routineArgs;
    }

    /**
     * Returns a new Account for any input, and null data gives one with every field "". Each value
     * is read into a local before any setter runs; routineArgs is the last read and the only one
     * set at once. So if the text fails to parse or any read throws, the error is logged and the
     * account keeps all its "" defaults rather than a mix of values.
     */
    public static Account parse(String data) {
        Account account = new Account();
        if(data!=null){

            try {
                JSONObject json = new JSONObject(data);
                String number = "", currency = "", type = "", name = "", balance = "";
                if(json.has("accountNumber")) number = json.getString("accountNumber");
                    if(json.has("type")) type = json.getString("type");
                if(json.has("currency")) currency = json.getString("currency");
                if(json.has("balance")) balance = json.getString("balance");
                if(json.has("name")) name = json.getString("name");
                if(json.has("routineArgs")) account.setRoutineArgs(json.getString("routineArgs"));

                account.setAccountNumber(number);
                account.setType(type);
                account.setCurrency(currency);
                account.setBalance(balance);
                account.setName(name);

            }catch (Exception e){
                HttpUtils.logError(e);
            }
            return account;
        }else {
            return account;
        }
    }

    /**
     * Adds exactly one Account per array element, so the list length always equals data.length().
     * An element that is not an object, or whose reads throw, is logged and still added with all
     * fields "". Null data gives an empty list.
     */
    public static ArrayList<Account> parseArray(JSONArray data) {
        ArrayList<Account> list = new ArrayList<>();
        if(data!=null){

            for (int i = 0;i<data.length();i++){
                Account account = new Account();
                try {
                    JSONObject json = data.getJSONObject(i);
                    String number = "", currency = "", type = "", name = "", balance = "";
                    if(json.has("accountNumber")) number = json.getString("accountNumber");
                    if(json.has("type")) type = json.getString("type");
                    if(json.has("currency")) currency = json.getString("currency");
                    if(json.has("balance")) balance = json.getString("balance");
                    if(json.has("name")) name = json.getString("name");
                    if(json.has("routineArgs")) account.setRoutineArgs(json.getString("routineArgs"));
                    account.setAccountNumber(number);
                    account.setType(type);
                    account.setCurrency(currency);
                    account.setBalance(balance);
                    account.setName(name);

                }catch (Exception e){
                    HttpUtils.logError(e);
                }
                list.add(account);
                }

        }
        return list;
    }
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setRoutineArgs(String routineArgs) {
        this.routineArgs = routineArgs;
    }

    /**
     * These fields are declared after the methods but are initialised on construction like
     * accountNumber. So getters return "" rather than null unless a setter was given null.
     */
    private String currency = "";
    private String type = "";
    private String name = "";
    private String balance = "";
    private String routineArgs = "";


}
