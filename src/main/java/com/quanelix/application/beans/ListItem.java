package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * Serializable bean with a title, a subtitle and a count. Defaults are empty strings and 0.
 */
public class ListItem implements Serializable {
	private String title = "";
	private String subtitle = "";
	private int count = 0;

	public int getCount() {
		return count;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The page's drawable id, which the pager shows as the icon; kept in count. */
	public void setImage(int image) {
		this.count = image;
	}

	/** The page text under the title; kept in subtitle. */
	public void setDescription(String description) {
		this.subtitle = description;
	}
}
