package com.quanelix.application.beans;

/**
 * Display card data. Fields without initialisers read as null until set.
 */
public class CardData {
	
	String label;
	String subtitle;
	String value;
	String icon;
	String title;
	String footer;
	String badge;
	String hint = "";
	String color = "";
	String status = "";
	String action = "";
	/**
	 * Maps card fields onto TransactionRecord fields by position rather than by meaning: label to
	 * currencyCode, title to imageUrl, color to accountNumber, and so on. Reordering these calls
	 * changes nothing, but changing a pairing changes what list views show. cardData must not be
	 * null.
	 */
	public static TransactionRecord toListItem(CardData cardData){
		TransactionRecord record = new TransactionRecord();
		record.setCurrencyCode(cardData.getLabel());
		record.setDescription(cardData.getSubtitle());
		record.setCategory(cardData.getValue());
		record.setSubtitle(cardData.getIcon());
		record.setImageUrl(cardData.getTitle());
		record.setImageUrl(cardData.getTitle());
		record.setTagName(cardData.getBadge());
		record.setStartDate(cardData.getFooter());
		record.setAccountName(cardData.getHint());
		record.setAccountNumber(cardData.getColor());
		record.setBankName(cardData.getStatus());
		record.setMemo(cardData.getAction());
		return record;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @return the badge
	 */
	public String getBadge() {
		return badge;
	}
	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @return the hint
	 */
	public String getHint() {
		return hint;
	}
	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @return the footer
	 */
	public String getFooter() {
		return footer;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @param badge the badge to set
	 */
	public void setBadge(String badge) {
		this.badge = badge;
	}
	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @param hint the hint to set
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @param footer the footer to set
	 */
	public void setFooter(String footer) {
		this.footer = footer;
	}

}
