/*
 * Wraps a HashMap of string keys to string values; put adds an entry or replaces the value under
 * an existing key.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.HashMap;

public class StringMap implements Serializable{
    public void put(String key,String value){
        map.put(key,value);
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    /**
     * Replaces the map itself, so later puts go into the given map, and setMap(null) makes put
     * throw.
     */
    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    private HashMap<String,String> map = new HashMap<>();

}
