/*
 * Turns a JSON reply into an error flag and a message that callers read through the getters. Only
 * parse fills the object from JSON, and code changes only through setCode.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONObject;

public class ApiResponse implements Serializable{

    private boolean error;
    private String message;
    private int code;
    
    public static ApiResponse parse(String responseString){
    
        // This object is returned even when the input is null or not valid JSON; then error is
        // false, message is null and code is 0.
        ApiResponse response = new ApiResponse();
        
        if(responseString != null){
        
            try{
                JSONObject jsonResponse = new JSONObject(responseString);
                
                // These defaults apply when a key is absent: a reply {} gives error false and
                // message "", unlike the null message of the failure path.
                boolean error = false;
                String message = "";
                
                if(jsonResponse.has("error")){
                    error = jsonResponse.getBoolean("error");
                }
                
                if(jsonResponse.has("message")){
                    message = jsonResponse.getString("message");
                }
                
                response.setError(error);
                response.setMessage(message);
            }
            
            catch(Exception ex){
                HttpUtils.logError(ex);
            }
            
        }
        
        return response;
        
    }

    public String getMessage() {
        return message;
    }


    public int getCode() {
        return code;
    }

    public boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
