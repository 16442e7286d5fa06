package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * Serializable text bean; every field starts as "" so getters return non-null until a setter
 * passes null.
 */
public class TextRecord implements Serializable {
    private String code = "";
    private String label = "";
    private String text = "";
    private String description = "";

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

	/*
	 * The payment status timeline shows the bank name (label) as the title, the date
	 * (description) as the subtitle and the commission (text).
	 */
	public String getTitle() {
		return label;
	}

	public String getSubtitle() {
		return description;
	}

	public String getCommission() {
		return text;
	}
}
