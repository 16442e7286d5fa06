/*
 * Parses an expense summary reply into top-level totals plus a list of SummarySection categories,
 * each holding BookInfo entries for its subcategory spending. The static parse walks the
 * "expenses" array and, inside each entry, its "MCCSpending" array. It collects values into locals
 * and passes them to the setters only after both loops finish. getAmount and getTotal expose
 * totalIncome and totalAmount under other names.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.quanelix.application.utils.HttpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseSummary implements Serializable{
	
	/**
	 * Every scalar field starts as an empty string, and all values, amounts included, are kept as
	 * strings with no numeric parsing.
	 */
	private String notificationCount="";
	private String totalIncome="";
	private String totalAmount="";
	private String date = "";
    /**
     * Stays null on a new object and whenever parse gets null input or hits an exception, so
     * callers must check it before iterating.
     */
    private ArrayList<SummarySection> categories;
    
    public static ExpenseSummary parse(String jsonString){
        
    	ExpenseSummary data = new ExpenseSummary();
    	
        if(jsonString != null){
        
            // Any exception, such as malformed JSON or an array entry that is not an object,
            // abandons the whole parse. Nothing is assigned to data, because the setters run only
            // after the loops complete.
            try{
                
                ArrayList<SummarySection> myList = new ArrayList<SummarySection>();
                
                // The reply must be a JSON object; a top-level array throws here and leaves every
                // field at its default.
                JSONObject jsonResponse  = new JSONObject(jsonString);

                String notificationCount = "";
                String date = "";
                String totalIncome = "";
                String totalAmount = "";
                
                // Each top-level key is optional; a reply holding only "expenses" gives
                // empty-string totals, date and notificationCount.
                if(jsonResponse.has("notificationCount")){
                	notificationCount = jsonResponse.getString("notificationCount");
                }
                
                if(jsonResponse.has("date")){
                	date = jsonResponse.getString("date");
                }
                
                if(jsonResponse.has("totalIncome")){
                	totalIncome= jsonResponse.getString("totalIncome");
                }
                
                if(jsonResponse.has("totalAmount")){
                	totalAmount = jsonResponse.getString("totalAmount");
                }
                
                
                // Without an "expenses" key, the totals are still set and categories becomes an
                // empty list, not null.
                if(jsonResponse.has("expenses")){
                
                    JSONArray jsonMainNode = jsonResponse.getJSONArray("expenses");        
                
                    for(int i = 0; i < jsonMainNode.length(); i++){

                        JSONObject jsonParentNode = jsonMainNode.getJSONObject(i);

                        // Locals default to empty strings, so a missing key gives "" in the
                        // matching section field rather than null.
                        SummarySection section = new SummarySection();
                        
                        String subTitle = "";
                        String subCategoryName = "";
                        String categoryID = "";
                        String icon = "";
                        String color = "";

                        String amount = "";
                        
                        // A fresh list is created for each section, so each category holds only
                        // its own subcategory entries.
                        ArrayList<BookInfo> books = new ArrayList<BookInfo>();

                        if(jsonParentNode.has("MCCCategory")){
                        	subTitle = jsonParentNode.getString("MCCCategory");
                        }

                        if(jsonParentNode.has("budget")){
                        	subCategoryName = jsonParentNode.getString("budget");
                        }

                        if(jsonParentNode.has("MCCCategoryID")){
                        	categoryID = jsonParentNode.getString("MCCCategoryID");
                        }

                        if(jsonParentNode.has("MCCCategoryIcon")){
                        	icon = jsonParentNode.getString("MCCCategoryIcon");
                        }

                        if(jsonParentNode.has("MCCCategoryColor")){
                        	color = jsonParentNode.getString("MCCCategoryColor");
                        }

                        if(jsonParentNode.has("totalCategoryAmount")){
                        	amount = jsonParentNode.getString("totalCategoryAmount");
                        }

                        // A section without "MCCSpending" still gets an empty item list rather
                        // than null.
                        if(jsonParentNode.has("MCCSpending")){

                            JSONArray jsonChildNode = jsonParentNode.getJSONArray("MCCSpending");

                           for(int j = 0; j < jsonChildNode.length(); j++){
                            
                                JSONObject jsonInfoChild = jsonChildNode.getJSONObject(j);

                                // Each MCCSpending entry fills BookInfo fields whose names differ
                                // from the keys: MCCSubCategoryID goes to author, totalAmount to
                                // publisher, MCCSubCategory to year, MCCCategoryID to title,
                                // MCCSubCategoryColor to url and MCCSubCategoryIcon to subtitle.
                                // Code reading these BookInfo objects has to follow the same
                                // mapping.
                                BookInfo book = new BookInfo();

                                String authorName = "";
                                String title = "";
                                String userName = "";
                                String note = "", cover = "", subColor = "";

                                if(jsonInfoChild.has("MCCSubCategoryID")){
                                	authorName = jsonInfoChild.getString("MCCSubCategoryID");
                                }

                                if(jsonInfoChild.has("totalAmount")){
                                	title = jsonInfoChild.getString("totalAmount");
                                }

                                if(jsonInfoChild.has("MCCSubCategory")){
                                	userName = jsonInfoChild.getString("MCCSubCategory");
                                }

                                if(jsonInfoChild.has("MCCCategoryID")){
                                	note = jsonInfoChild.getString("MCCCategoryID");
                                }

                                if(jsonInfoChild.has("MCCSubCategoryIcon")){
                                   cover = jsonInfoChild.getString("MCCSubCategoryIcon");
                                }
                                
                                if(jsonInfoChild.has("MCCSubCategoryColor")){
                                    subColor = jsonInfoChild.getString("MCCSubCategoryColor");
                                }
                                
                                book.setAuthor(authorName);
                                book.setPublisher(title);
                                book.setYear(userName);
                                book.setTitle(note);
                                book.setUrl(subColor);
                                book.setSubtitle(cover);

                                books.add(book);
                               
                           }
                        }
                        


                        // Section fields are filled the same way: MCCCategory goes to subtitle,
                        // budget to title, MCCCategoryID to code, MCCCategoryColor to amount,
                        // MCCCategoryIcon to reference and totalCategoryAmount to note.
                        section.setSubtitle(subTitle);
                        section.setItems(books);
                        section.setCode(categoryID);
                        section.setAmount(color);
                        section.setReference(icon);
                        section.setNote(amount);
                        section.setTitle(subCategoryName);       
                    
                       // Sections keep the order of the "expenses" array.
                       myList.add(section);
                    }
                }
            
                
                data.setTotalAmount(totalAmount);
                data.setDate(date);
                data.setNotificationCount(notificationCount);
                data.setTotalIncome(totalIncome);
                data.setCategories(myList);

            }
            catch(Exception ex){
                HttpUtils.logError(ex);
            }
        }
        // Always returns an object, never null; a failed parse returns a summary of empty strings
        // with null categories.
        return data;
    }

	public String getNotificationCount() {
		return notificationCount;
	}

	public ArrayList<SummarySection> getCategories() {
		return categories;
	}

	public String getDate() {
		return date;
	}

	public String getTotalIncome() {
		return totalIncome;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setNotificationCount(String notificationCount) {
		this.notificationCount = notificationCount;
	}

	/**
	 * Replaces the list reference; parse passes a new list on each call.
	 */
	public void setCategories(ArrayList<SummarySection> categories) {
		this.categories = categories;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	/** Total spent: the "totalIncome" value, which the expenses page shows as spent. */
	public String getAmount() {
		return totalIncome;
	}

	/** The total ("totalAmount") against which the spent share is shown. */
	public String getTotal() {
		return totalAmount;
	}
}
