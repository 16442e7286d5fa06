/*
 * Fetches a customer's card list from a banking enquiry service, fills in each card's details and
 * reports the finished list through ResultCallback. doInBackground posts the enquiry form and
 * parses the XML reply into raw rows. onPostExecute then turns those rows into TransactionRecord
 * entries in the shared cards list. When the first reply holds 20 or more cards, further pages are
 * pulled one at a time through CardsEnquiryTask before details are loaded. Details are then
 * fetched one card at a time through CardsInfoTask as currentIndex walks from 1 to the list size,
 * and callback.onSuccess fires only after the last card is filled.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CardEnquiryTask extends BaseAsyncTask implements View.OnClickListener{
    /**
     * Holds one TransactionRecord per card across every page. The same list is passed to the page
     * and detail subtasks and is what callback.onSuccess finally receives.
     */
    ArrayList<TransactionRecord> cards = new ArrayList<>();
    Activity activity;
    boolean showDialog ;String enquiryType;
    /**
     * Raw column arrays parsed from the first enquiry reply. The list stays null when
     * doInBackground throws before parsing finishes, and onPostExecute reports that as a failure.
     */
    ResultCallback callback;ArrayList<String[]> records;
    CardsEnquiryTask pageLoaderTask;
    CardsEnquiryTask.ResultCallback pageCallback;
    CardsInfoTask recordLoaderTask;
    CardsInfoTask.ResultCallback recordCallback;
    /**
     * currentIndex is the 1-based position of the card whose details are loading, and pageNumber
     * is the last enquiry page requested. Both are changed from callbacks, and each callback
     * starts the next request only after the previous one has answered.
     */
    AccountDetail cardInfo; int currentIndex =0;int pageNumber = 0;
    /**
     * Starts empty so that rows still get a label if the parsed result carries no name.
     */
    String customerName = "";
    /**
     * Only stores its arguments. The work begins when the task is executed, with onPreExecute,
     * doInBackground and onPostExecute running in that order.
     */
    public CardEnquiryTask(Activity activity, boolean showDialog, String enquiryType, ResultCallback callback){
        this.activity = activity;
        this.showDialog = showDialog;
        this.enquiryType = enquiryType;
        this.callback = callback;
    }
    @Override
    protected String doInBackground(Void... voids) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            String[] names=null,values=null;
            // Only the "cards" enquiry type fills the parameter arrays. Names and values are
            // paired by index into the form fields built below.
            if(enquiryType.equals("cards")){
                names = new String[]{"method","requestType","routineName","command","enqname","enqaction"};
                values = new String[]{"post","OFS.ENQUIRY","OS.GET.COMPOSITE.SCREEN.XML","globusCommand","BLF.AI.CARD.CLIENT.INFO","RUN"};
            }
            List<NameValuePair> set = new ArrayList<>();
            for(int i=0;i<names.length;i++){
                set.add(new BasicNameValuePair(names[i],values[i]));
            }
            // The form is posted with the saved token and the user's SMS preference. This task and
            // a fresh CardEnquiryTask built from the same arguments are also handed to postForm.
            String response = HttpUtils
                    .postForm(activity,token,set,
                            UserPreferences.getInstance(activity).isSms(),
                            this,new CardEnquiryTask(activity,showDialog,enquiryType,callback));
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // External general and parameter entities are switched off, so parsing the reply
            // cannot pull in outside content.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(handler);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            source.setCharacterStream(new StringReader(response));
            xr.parse(source);
            // The handler's data rows become the card rows, and its current result supplies the
            // customer name used as each card's label.
            records = handler.dataRows;
            cardInfo = handler.currentResult;
            customerName = cardInfo.getCustomerName();
        }catch (Exception e){
            HttpUtils.logError(e);
        }
        return null;
    }

    // Inserts a dash after every group of four characters.
    public String formatCardNumber(String number){
        // For "1234567812345678", dashes go in at indexes 4, 9 and 14, since each step of 5 skips
        // the dash just added, giving "1234-5678-1234-5678". A number of four or fewer characters
        // comes back unchanged, and on any exception the input itself is returned.
        try {
            StringBuilder cardRaw = new StringBuilder(number);
            for(int i=4;i<cardRaw.length();) {
                cardRaw.insert(i, "-");
                i += 5;
            }
            return cardRaw.toString();
        }catch (Exception e){
            HttpUtils.logError(e);
            return number;
        }
    }

    public void loadRecordPage(int pageNumber,int recordId){
        // Ids 1 to 20 are used as given with the passed page. Larger ids are turned into a page
        // number and an in-page id by the AppUtils helpers before the CardsInfoTask is built.
        if(recordId>20){
            pageNumber = AppUtils.getPageCount(recordId);
            recordId = AppUtils.moduloTwenty(recordId);
        }
        recordLoaderTask = new CardsInfoTask(activity,true,recordId,pageNumber,cards,recordCallback);
        recordLoaderTask.execute();
    }

    public void loadNextPage(int number){
        // The subtask receives the shared cards list and reports through pageCallback, which must
        // be assigned before this is called.
        pageLoaderTask = new CardsEnquiryTask(activity,true,number,cards,pageCallback);
        pageLoaderTask.execute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Placeholder rows whose first column reads "No Records Found" are dropped, and i--
            // re-checks the index the next row slid into.
            if(records!=null){
                for(int i=0;i<records.size();i++){
                    if(records.get(i)[0].equals("No Records Found")){
                        records.remove(i--);
                    }
                }
            }
            if(records!= null && records.size()!=0) {
                for (int i = 0; i < records.size(); i++) {
                    TransactionRecord record = new TransactionRecord();
                    // Column 0 holds the card number and column 11 the category. Every card on
                    // this page is labelled with the parsed customer name.
                    record.setCurrencyCode(formatCardNumber(records.get(i)[0]));
                    record.setCategory(records.get(i)[11]);
                    record.setLabel(customerName);
                    // Column 12 is optional, so a shorter row leaves the statement id unset
                    // instead of failing the whole list.
                    try {
                        record.setStatementId(records.get(i)[12]);
                    }catch (Exception e){
                        HttpUtils.logError(e);
                    }
                    cards.add(record);
                }
                // A first page of 20 or more cards means more may follow, so paging continues from
                // page 2 before any details are loaded.
                if (cards.size() >= 20) {
                    pageNumber = 2;
                    pageCallback = new CardsEnquiryTask.ResultCallback() {
                        @Override
                        public void onFailure(Object error) {
                            callback.onFailure("");
                        }

                        @Override
                        public void onSuccess(Object result1, Object result2) {
                            ArrayList<String[]> results = (ArrayList<String[]>)result1;
                            // Later pages bring their own customer name in result2, which labels
                            // only that page's cards.
                            String customerName = (String)result2;
                            for(int i=0;i<results.size();i++){
                                TransactionRecord record = new TransactionRecord();
                                record.setCurrencyCode(formatCardNumber(results.get(i)[0]));
                                record.setCategory(results.get(i)[11]);
                                record.setLabel(customerName);
                                try {
                                    record.setStatementId(results.get(i)[12]);
                                }catch (Exception e){
                                    HttpUtils.logError(e);
                                }
                                cards.add(record);
                            }

                            // Another page of 20 or more rows asks for the next page. A shorter
                            // page ends paging and starts the detail pass from the first card.
                            if(results.size()>=20){
                                pageNumber++;
                                loadNextPage(pageNumber);
                            }else {
                                currentIndex = 1;
                                recordCallback = new CardsInfoTask.ResultCallback() {
                                    @Override
                                    public void showError(Object error) {
                                        callback.onFailure("");
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        ArrayList<String[]> records1 = (ArrayList<String[]>) result;
                                        // Details come from the first row of the CardsInfoTask
                                        // result and are written onto the card at position
                                        // currentIndex - 1.
                                        TransactionRecord record = cards.get(currentIndex-1);
                                        record.setCreatedDate(records1.get(0)[9]);
                                        try {
                                            record.setUpdatedDate(records1.get(0)[16]);
                                            record.setAmount(records1.get(0)[17]);
                                        }catch (Exception e){
                                            HttpUtils.logError(e);
                                        }
                                        record.setSubtitle(records1.get(0)[7]);
                                        record.setImageUrl(records1.get(0)[4]);
                                        // Column 3 is split after its first two characters and the
                                        // halves are swapped, so "0527" becomes "27/05".
                                        record.setExpiryDate(records1.get(0)[3].substring(2)+"/"+records1.get(0)[3].substring(0,2));
                                        record.setBalance(records1.get(0)[8]);
                                        record.setIconUrl(records1.get(0)[10]);
                                        record.setBrand(records1.get(0)[10]);
                                        record.setStatus(records1.get(0)[12]);
                                        try {
                                            // A non-numeric column 1 is logged and the sequence
                                            // falls back to 0.
                                            record.setSequence(Integer.parseInt(records1.get(0)[1]));
                                        }catch (Exception e){
                                            HttpUtils.logError(e);
                                            record.setSequence(0);
                                        }
                                        record.setEndDate(records1.get(0)[15]);
                                        record.setLocation(records1.get(0)[6]);
                                        record.setDescription(records1.get(0)[0]);
                                        // The record goes back at the same position, so cards
                                        // keeps its order for the final callback.
                                        cards.remove(currentIndex - 1);
                                        cards.add(currentIndex - 1, record);
                                        if (currentIndex == 1) {
                                            int size = cards.size();
                                        }
                                        currentIndex++;
                                        // With 3 cards, the third result moves currentIndex to 4,
                                        // which exceeds the size, so callback.onSuccess receives
                                        // the complete list.
                                        if (currentIndex <= cards.size()) {
                                            loadRecordPage(1, currentIndex);
                                        } else {
                                            callback.onSuccess(cards);
                                        }
                                    }
                                };
                                loadRecordPage(1, currentIndex);
                            }
                        }
                    };
                    loadNextPage(pageNumber);
                } else {
                    // With fewer than 20 cards no paging is needed, and the detail pass starts at
                    // once using the same per-card handling as the paged branch.
                    currentIndex = 1;
                    recordCallback = new CardsInfoTask.ResultCallback() {
                        @Override
                        public void showError(Object error) {
                            callback.onFailure("");
                        }

                        @Override
                        public void onSuccess(Object result) {
                            ArrayList<String[]> records = (ArrayList<String[]>) result;
                            TransactionRecord record = cards.get(currentIndex-1);
                            record.setCreatedDate(records.get(0)[9]);
                            try {
                                record.setUpdatedDate(records.get(0)[16]);
                                record.setAmount(records.get(0)[17]);
                            }catch (Exception e){
                                HttpUtils.logError(e);
                            }
                            record.setSubtitle(records.get(0)[7]);
                            record.setImageUrl(records.get(0)[4]);
                            // With column 3 as "1126", the expiry is stored as "26/11".
                            record.setExpiryDate(records.get(0)[3].substring(2)+"/"+records.get(0)[3].substring(0,2));
                            record.setBalance(records.get(0)[8]);
                            record.setIconUrl(records.get(0)[10]);
                            record.setBrand(records.get(0)[10]);
                            record.setStatus(records.get(0)[12]);
                            try {
                                record.setSequence(Integer.parseInt(records.get(0)[1]));
                            }catch (Exception e){
                                HttpUtils.logError(e);
                                record.setSequence(0);
                            }
                            record.setEndDate(records.get(0)[15]);
                            record.setLocation(records.get(0)[6]);
                            record.setDescription(records.get(0)[0]);
                            cards.remove(currentIndex - 1);
                            cards.add(currentIndex - 1, record);
                            if (currentIndex == 1) {
                                int size = cards.size();
                            }
                            currentIndex++;
                            if (currentIndex <= cards.size()) {
                                // Each card's details are requested only after the previous card's
                                // result has been applied, keeping currentIndex in step with the
                                // list.
                                loadRecordPage(1, currentIndex);
                            } else {
                                callback.onSuccess(cards);
                            }
                        }
                    };
                    loadRecordPage(1, currentIndex);
                }
            }else{
                // Having no usable rows is reported as a failure, and that includes a reply that
                // held only the placeholder row.
                callback.onFailure("");
            }
        }catch (Exception e){
            // Any exception while building the list, such as a row with fewer than 12 columns,
            // also ends in onFailure.
            HttpUtils.logError(e);
            callback.onFailure("");
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // A missing connection only shows a toast, and the task still goes on to
            // doInBackground.
            if(!AppUtils.isNetworkAvailable(activity)){
                AppUtils.showNoInternetToast(activity);
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    /**
     * onSuccess receives the completed cards list, and every onFailure call in this class passes
     * an empty string.
     */
    public interface ResultCallback{
        void onSuccess(Object result);
        void onFailure(Object result);
    }
}
