/*
 * Holds a single count that starts at zero; setCount accepts any int without checks.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class Counter implements Serializable {

	private int count = 0;

    public int getCount() {
    	return count;
    }
    
    public void setCount(int count) {
    	this.count = count;
    }
}
