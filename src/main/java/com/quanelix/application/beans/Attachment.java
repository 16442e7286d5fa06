package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * Serializable bean for a named byte payload. size is stored apart from data and is not derived
 * from data.length.
 */
public class Attachment implements Serializable {
	private String name = "";
	private int size = 0;
	private byte[] data = null;

	public byte[] getData() {
		return data;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/*
	 * As an HTTP reply the request helpers fill it with the status code in size and the body text
	 * in name.
	 */
	public int getStatusCode() {
		return size;
	}

	public String getBody() {
		return name;
	}
}
