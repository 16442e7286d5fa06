package com.quanelix.application.beans;

/**
 * Plain message holder with no parser. Fields default to "" and false, so a new Notice is hidden
 * and not dismissible.
 */
public class Notice {
	
	String message = "";
	String title = "";
	boolean dismissible = false;
	boolean visible = false;
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @return the dismissible
	 */
	public boolean isDismissible() {
		return dismissible;
	}
	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}
	/**
	 * @param dismissible the dismissible to set
	 */
	public void setDismissible(boolean dismissible) {
		this.dismissible = dismissible;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
