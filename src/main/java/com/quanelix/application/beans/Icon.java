/*
 * Pairs a text label, empty by default, with an Android Bitmap that stays null until set.
 */
package com.quanelix.application.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Icon implements Serializable{
	
	String label = "";
	Bitmap image;
	public String getLabel() {
		return label;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}

}
