package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Transaction detail.
 */
public class TransactionDetail implements Serializable {

	/**
	 * Text fields start as empty strings, and category and subcategory start as fresh objects. A
	 * detail built directly, without parsing, therefore returns no nulls.
	 */
	private String transactionId = "", merchantIcon = "", merchantName = "", transactionAmount = "",
			 transactionDescription = "", transactionDate = "", transactionRef = "", uniqueRef = "",
		transactionCurrency = "", transactionValueDate = "";

	/**
	 * The getters and setters are named category and subcategory, while the fields themselves are
	 * named category2 and subcategory2.
	 */
	private CategoryOption category2 = new CategoryOption();
	private SubCategory subcategory2 = new SubCategory();
	private boolean split = false;

	/**
	 * Parse list array list.
	 *
	 * @param jsonString the json string
	 * @return the array list
	 */
	public static ArrayList<TransactionDetail> parseList(String jsonString) {
		ArrayList<TransactionDetail> myList = new ArrayList<TransactionDetail>();
		if (jsonString != null) {
			try {
				JSONArray jsonMainNode = new JSONArray(jsonString);
				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject transactionJson = jsonMainNode.getJSONObject(i);
					TransactionDetail detail = new TransactionDetail();
					CategoryOption category = new CategoryOption();
					SubCategory subcategory = new SubCategory();

					String transactionId ="", merchantIcon = "", merchantName = "",
							transactionAmount ="",  transactionDescription = "", transactionDate="",
						transactionRef = "", uniqueRef = "",   transactionCurrency = "", transactionValueDate =  "";

					boolean split = false;

					if (transactionJson.has("_id")) {
						transactionId = transactionJson.getString("_id");
					} else {
						transactionId = "";
					}
					
					if (transactionJson.has("isSplit")) {
						split = transactionJson.getBoolean("isSplit");
					}

					if (transactionJson.has("merchantIcon")) {
						merchantIcon = transactionJson.getString("merchantIcon");
					}

					if (transactionJson.has("merchantName")) {
						merchantName = transactionJson.getString("merchantName");
					} else {
						merchantName = "";
					}

					if (transactionJson.has("transactionAmount")) {
						// The amount stays a string, exactly as the server sent it. A numeric JSON
						// value is converted to its text form, so no rounding happens here.
						transactionAmount = transactionJson.getString("transactionAmount");
					} else {
						transactionAmount = "";
					}

					if (transactionJson.has("transactionCurrency")) {
						transactionCurrency = transactionJson.getString("transactionCurrency");
					} else {
						transactionCurrency = "";
					}

				
					if (transactionJson.has("transactionRef")) {
						transactionRef = transactionJson.getString("transactionRef");
					} else {
						transactionRef = "";
					}
					
					if (transactionJson.has("uniqueRef")) {
						uniqueRef = transactionJson.getString("uniqueRef");
					} else {
						uniqueRef = "";
					}
					
					
					if (transactionJson.has("transactionDate")) {
						transactionDate = transactionJson.getString("transactionDate");
					} else {
						transactionDate = "";
					}
					
					
					if (transactionJson.has("transactionValueDate")) {
						transactionValueDate = transactionJson.getString("transactionValueDate");
					} else {
						transactionValueDate = "";
					}
					
					if (transactionJson.has("transactionDescription")) {
						transactionDescription = transactionJson.getString("transactionDescription");
					} else {
						transactionDescription = "";
					}
					
					// The nested object is turned back into a string and parsed again by
					// CategoryOption. A "category" that is null or not an object is skipped, and
					// the empty CategoryOption created above is kept.
					if (transactionJson.optJSONObject("category") != null) {
						category = CategoryOption.parseOption(transactionJson.getJSONObject("category").toString());
					}
					
					// The same round trip is used for "subcategory". When the key is absent, the
					// empty SubCategory created above is kept, never null.
					if (transactionJson.optJSONObject("subcategory") != null) {
						subcategory = SubCategory.parseSubCategory(transactionJson.getJSONObject("subcategory").toString());
					}
					

					// All setters run only after every field has been read. A detail is therefore
					// added to the list either whole or not at all.
					detail.setTransactionId(transactionId);
					detail.setSplit(split);
					detail.setMerchantIcon(merchantIcon);
					detail.setMerchantName(merchantName);
					detail.setTransactionAmount(transactionAmount);
					detail.setTransactionCurrency(transactionCurrency);
					detail.setTransactionRef(transactionRef);
					detail.setUniqueRef(uniqueRef);
					detail.setTransactionValueDate(transactionValueDate);
					detail.setTransactionDate(transactionDate);
					detail.setTransactionDescription(transactionDescription);
					detail.setCategory(category);
					detail.setSubcategory(subcategory);
					
					myList.add(detail);

				}
			}

			catch (Exception ex) {
				HttpUtils.logError(ex);
			}
		}
		return myList;
	}

	/**
	 * Gets transaction id.
	 *
	 * @return the transaction id
	 */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * Gets category 2.
	 *
	 * @return the category 2
	 */
	public CategoryOption getCategory() {
		return category2;
	}
	
	/**
	 * Gets subcategory 2.
	 *
	 * @return the subcategory 2
	 */
	public SubCategory getSubcategory() {
		return subcategory2;
	}

	/**
	 * Gets merchant icon.
	 *
	 * @return the merchant icon
	 */
	public String getMerchantIcon() {
		return merchantIcon;
	}

	/**
	 * Gets merchant name.
	 *
	 * @return the merchant name
	 */
	public String getMerchantName() {
		return merchantName;
	}

	/**
	 * Gets transaction amount.
	 *
	 * @return the transaction amount
	 */
	public String getTransactionAmount() {
		return transactionAmount;
	}

	/**
	 * Gets transaction currency.
	 *
	 * @return the transaction currency
	 */
	public String getTransactionCurrency() {
		return transactionCurrency;
	}

	/**
	 * Gets transaction date.
	 *
	 * @return the transaction date
	 */
	public String getTransactionDate() {
		return transactionDate;
	}

	/**
	 * Gets transaction description.
	 *
	 * @return the transaction description
	 */
	public String getTransactionDescription() {
		return transactionDescription;
	}

	/**
	 * Gets transaction ref.
	 *
	 * @return the transaction ref
	 */
	public String getTransactionRef() {
		return transactionRef;
	}

	/**
	 * Gets transaction value date.
	 *
	 * @return the transaction value date
	 */
	public String getTransactionValueDate() {
		return transactionValueDate;
	}

	/**
	 * Gets unique ref.
	 *
	 * @return the unique ref
	 */
	public String getUniqueRef() {
		return uniqueRef;
	}

	/**
	 * Gets split.
	 *
	 * @return the split
	 */
	public boolean getSplit() {
		return split;
	}

	/**
	 * Sets transaction id.
	 *
	 * @param transactionId the transaction id
	 */
	public void  setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	/**
	 * Sets category 2.
	 *
	 * @param category2 the category 2
	 */
	public void setCategory(CategoryOption category2) {
		this.category2 = category2;
	}

	/**
	 * Sets subcategory 2.
	 *
	 * @param subcategory2 the subcategory 2
	 */
	public void setSubcategory(SubCategory subcategory2) {
		this.subcategory2 = subcategory2;
	}

	/**
	 * Sets merchant icon.
	 *
	 * @param merchantIcon the merchant icon
	 */
	public void setMerchantIcon(String merchantIcon) {
		this.merchantIcon = merchantIcon;
	}

	/**
	 * Sets merchant name.
	 *
	 * @param merchantName the merchant name
	 */
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	/**
	 * Sets split.
	 *
	 * @param split the split
	 */
	public void setSplit(boolean split) {
		this.split = split;
	}

	/**
	 * Sets transaction amount.
	 *
	 * @param transactionAmount the transaction amount
	 */
	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	/**
	 * Sets transaction currency.
	 *
	 * @param transactionCurrency the transaction currency
	 */
	public void setTransactionCurrency(String transactionCurrency) {
		this.transactionCurrency = transactionCurrency;
	}

	/**
	 * Sets transaction date.
	 *
	 * @param transactionDate the transaction date
	 */
	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	/**
	 * Sets transaction description.
	 *
	 * @param transactionDescription the transaction description
	 */
	public void setTransactionDescription(String transactionDescription) {
		this.transactionDescription = transactionDescription;
	}

	/**
	 * Sets transaction ref.
	 *
	 * @param transactionRef the transaction ref
	 */
	public void setTransactionRef(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	/**
	 * Sets transaction value date.
	 *
	 * @param transactionValueDate the transaction value date
	 */
	public void setTransactionValueDate(String transactionValueDate) {
		this.transactionValueDate = transactionValueDate;
	}

	/**
	 * Sets unique ref.
	 *
	 * @param uniqueRef the unique ref
	 */
	public void setUniqueRef(String uniqueRef) {
		this.uniqueRef = uniqueRef;
	}

	/*
	 * The transaction lists read the parsed values under these names: the merchant name is the
	 * title, the merchant icon the image path, and the split flag marks (check or flag icon) a
	 * transaction that has been split.
	 */
	public String getId() {
		return transactionId;
	}
	public String getTitle() {
		return merchantName;
	}
	public String getImagePath() {
		return merchantIcon;
	}
	public String getImage() {
		return merchantIcon;
	}
	public String getDate() {
		return transactionDate;
	}
	public String getAmount() {
		return transactionAmount;
	}
	public String getCurrency() {
		return transactionCurrency;
	}
	public SubCategory getSubCategory() {
		return subcategory2;
	}
	public boolean isChecked() {
		return split;
	}
	public boolean isFlagged() {
		return split;
	}
}
