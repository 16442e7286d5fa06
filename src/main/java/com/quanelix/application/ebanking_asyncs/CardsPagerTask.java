/*
 * Loads the user's cards and shows them in a ViewPager with a dot indicator. doInBackground posts
 * the cards enquiry and parses the XML reply into raw rows plus a summary label. onPostExecute
 * makes one TransactionRecord per row. When a batch holds 20 or more rows, it chains
 * CardsEnquiryTask calls until a page comes back short. It then walks the cards one at a time with
 * CardsInfoTask, filling in each card's details and refreshing the adapter. The callbacks share
 * items, pageIndex and pageCount with the task. Each callback field must be set before loadPage or
 * loadDetail runs, since the current field value is handed to the new task.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cc.cloudist.acplibrary.ACProgressFlower;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CardPagerAdapter2;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

public class CardsPagerTask extends BaseAsyncTask implements View.OnClickListener {


    ViewPager pager;
    ScrollingPagerIndicator pagerIndicator;
    Activity activity;

    String requestType;

    TextView emptyView;
    boolean quiet;

    /**
     * Raw rows from the first enquiry; column 0 holds the number that gets formatted, 11 the note,
     * and 12 the statement id when present.
     */
    ArrayList<String[]> records;
    /**
     * One record per card, in server order; detail results replace entries in place, so positions
     * never shift.
     */
    ArrayList<TransactionRecord> items = new ArrayList<>();
    AccountDetail summary;
    /**
     * One-based position of the card whose details are being fetched, so the matching record is
     * items.get(pageIndex - 1).
     */
    int pageIndex = 0;
    /**
     * Number of the last enquiry page requested; set to 2 when the first batch is full, so the
     * first extra request asks for page 2.
     */
    int pageCount = 0;
    String summaryText = "";


    String userId = "";

     ACProgressFlower progressDialog;

     /**
      * Recreated for every page request; pageCallback is assigned before the first loadPage.
      */
     CardsEnquiryTask pageTask;
     CardsEnquiryTask.ResultCallback pageCallback;

    /**
     * Recreated for every card; detailCallback must be assigned before loadDetail is first called.
     */
    CardsInfoTask detailTask;
     CardsInfoTask.ResultCallback detailCallback;


    public CardsPagerTask(Activity activity, boolean quiet, String requestType) {
        this.activity = activity;
        this.quiet = quiet;
        this.requestType = requestType;

        emptyView = activity.findViewById(R.id.lblEmptyCardsMessage);
        pager = activity.findViewById(R.id.pagerCards);
        pagerIndicator = activity.findViewById(R.id.indicatorCardsPagerIndicator);
        pagerIndicator.setSelectedDotColor(AgeThemeResources.getLinkColor(activity));

        if(!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else userId = LoginTask2.getUserName();

    }


    @Override
    protected String doInBackground(Void... params) {

        try {

            String key = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler reportSaxHandler = new ReportSaxHandler();

            String[] arg = null;
            String[] names = null;


            // names and arg are only filled when requestType is "cards".
            if (requestType.equals("cards")) {

                names = new String[]{"method", "user", "requestType", "routineArgs", "command", "enqname", "enqaction"};

                arg = new String[]{"post", userId, "OFS.ENQUIRY", "NONE", "globusCommand",
                        "BLF.E.GET.CARDS", "SELECTION"};

            }

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < names.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(names[i], arg[i]));
            }


            // The login token, the SMS flag, this task and a new task with the same constructor
            // arguments all go to postForm.
            String response = HttpUtils.postForm(activity, key, nameValuePairs, UserPreferences.getInstance(activity).isSms(),this, new CardsPagerTask(activity, quiet, requestType) );


            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(reportSaxHandler);

            InputSource is = new InputSource();
            is.setEncoding("UTF-8");

            is.setCharacterStream(new StringReader(response));
            xr.parse(is);

            records = reportSaxHandler.dataRows;
            // The summary label is copied onto every card built from this batch.
            summary= reportSaxHandler.currentResult;
            summaryText=  summary.getLabel();

        } catch (Exception e) {
            HttpUtils.logError(e);

        }
        return null;
    }


    /**
     * Inserts a dash after every four characters. Each insert lengthens the builder by one, so
     * stepping by five lands after the next group. Example: "1234567890123456" becomes
     * "1234-5678-9012-3456", and a string of exactly eight characters gets no trailing dash. On
     * failure the input is logged and returned unchanged.
     */
    public String formatCardNumber(String s) {
        try {
            StringBuilder stringBuilder = new StringBuilder(s);
            for (int i = 4; i < stringBuilder.length(); i += 5) {
                stringBuilder.insert(i, "-");
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return s;
    }


    /**
     * position is one-based, matching pageIndex; every caller shown passes 1 as pageNo, so only
     * positions above 20 reach a different page.
     */
    public void loadDetail(int pageNo, int position){

        // positions past the first twenty are split into a page number and an offset
        if (position > 20) {
            pageNo = AppUtils.getPageCount(position);
            position = AppUtils.moduloTwenty(position);
        }
        // The current detailCallback is captured here, so it must already be assigned.
        detailTask = new CardsInfoTask(activity, false, position, pageNo, items, detailCallback );
        detailTask.execute();
    }


    public void loadPage(int pageNo){
        // The current pageCallback is captured here, so it must already be assigned.
        pageTask = new CardsEnquiryTask(activity, false, pageNo, items, pageCallback );
        pageTask.execute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {

            // After a removal the index steps back, so the row that moves into the freed slot is
            // checked too, and two marker rows in a row are both removed.
            if(records !=null)
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i)[0].equals("No Records Found")) {
                        records.remove(i--);
                    }
                }


            // An empty result ends the task here, after dismissing any progress dialog from
            // onPreExecute.
            if (records == null || records.size() == 0) {
                // In quiet mode no dialog was created, so there is nothing to dismiss.
                if (!activity.isFinishing() && !quiet && progressDialog != null) {
                    progressDialog.dismiss();
                }
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, activity.getString(R.string.record_not_found));
                return;
            }

            emptyView.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);

            for (int i = 0; i < records.size(); i++) {

                TransactionRecord item = new TransactionRecord();
                item.setCurrencyCode(formatCardNumber(records.get(i)[0]));
                item.setNote(records.get(i)[11]);

                item.setLabel(summaryText);

                // A row without column 12 throws here. The error is logged and the card is still
                // added without a statement id.
                try {
                    item.setStatementId(records.get(i)[12]);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }

                items.add(item);

            }

             // A full batch of 20 means more pages may follow. Example: a first batch of 20, page
             // 2 with 20 rows and page 3 with 7 gives 47 cards before any details are fetched.
             if(items.size()>=20){

                 pageCount=2;

                 pageCallback =
                         new CardsEnquiryTask.ResultCallback() {
                             @Override
                             public void onSuccess(Object result, Object headers) {

                                 // The page callback receives the rows as result and the page
                                 // label as headers; each card from this page takes that label.
                                 ArrayList<String[]> results= (ArrayList<String[]>) result;
                                 String label = (String) headers;

                                 for (int i = 0; i < results.size(); i++) {

                                     TransactionRecord item = new TransactionRecord();
                                     item.setCurrencyCode(formatCardNumber(results.get(i)[0]));
                                     item.setNote(results.get(i)[11]);

                                     item.setLabel(label);

                                     try {
                                         item.setStatementId(results.get(i)[12]);
                                     } catch (Exception e) {
                                         HttpUtils.logError(e);
                                     }

                                     items.add(item);

                                 }

                                 // Another full page triggers the next one; a short page ends
                                 // paging and starts the detail pass.
                                 if(results.size()>=20){
                                     pageCount++;
                                     loadPage(pageCount);
                                 }
                                 else {

                                     // The detail pass always starts at the first card, including
                                     // those from the first batch.
                                     pageIndex=1;

                                     detailCallback = new CardsInfoTask.ResultCallback() {
                                         @Override
                                         public void onSuccess(Object result) {
                                             try {

                                                 if (!activity.isFinishing() && !quiet) {
                                                     progressDialog.dismiss();
                                                 }

                                             } catch (Exception e) {
                                                 HttpUtils.logError(e);

                                             }
                                             ArrayList<String[]> results = (ArrayList<String[]>) result;

                                             // Details come from the first row of the result only
                                             // and are copied into the existing record for this
                                             // position.
                                             TransactionRecord item = items.get(pageIndex - 1);
                                             item.setAmount(results.get(0)[9]);

                                             try {
                                                 item.setUpdatedDate(results.get(0)[16]);
                                                 item.setSecondaryAmount(results.get(0)[17]);


                                             } catch (Exception e) {
                                                 HttpUtils.logError(e);
                                             }

                                             item.setSubtitle(results.get(0)[7]);
                                             item.setImageUrl(results.get(0)[4]);

                                             // Column 3 must have at least two characters. Its
                                             // first two characters are moved behind a slash, e.g.
                                             // "0327" becomes "27/03"; a shorter value throws and
                                             // ends this callback.
                                             item.setCategory(results.get(0)[3].substring(2) + "/" + results.get(0)[3].substring(0, 2));

                                             item.setBalance(results.get(0)[8]);
                                             item.setIconUrl(results.get(0)[10]);

                                             item.setBrand(results.get(0)[10]);
                                             item.setStatus(results.get(0)[12]);

                                             try {
                                                 // A non-numeric value in column 1 falls back to
                                                 // sequence 0 rather than stopping the card.
                                                 item.setSequence(Integer.parseInt(results.get(0)[1]));

                                             } catch (Exception e) {
                                                 HttpUtils.logError(e);
                                                 item.setSequence(0);
                                             }

                                             item.setEndDate(results.get(0)[15]);
                                             item.setLocation(results.get(0)[6]);
                                             item.setDescription(results.get(0)[0]);


                                             // Removing and re-adding at the same index keeps
                                             // every other card in place.
                                             items.remove(pageIndex - 1);
                                             items.add(pageIndex - 1, item);

                                             // The first card creates the adapter and attaches the
                                             // indicator. Later cards reuse that adapter and pass
                                             // the changed position to setCards.
                                             if (pageIndex == 1) {

                                                 CardPagerAdapter2 pagerAdapter = new CardPagerAdapter2(activity, items);
                                                 pager.setAdapter(pagerAdapter);

                                                 // With more than one card, clipping is off and a
                                                 // negative 13 dp page margin lets neighbouring cards
                                                 // show at the edges.
                                                 if (items.size() > 1) {
                                                     pager.setClipChildren(false);
                                                     pager.setClipToPadding(false);

                                                     pager.setOffscreenPageLimit(3);
                                                     pager.setPageMargin(-AppUtils.dpToPx(activity, 13));
                                                 }

                                                 pagerIndicator.attachToPager(pager);
                                                 pagerIndicator.setVisibility(View.VISIBLE);

                                             } else {
                                                 CardPagerAdapter2 pagerAdapter = (CardPagerAdapter2) pager.getAdapter();
                                                 pagerAdapter.setCards(items, pageIndex - 1);
                                             }

                                             // Cards are filled strictly one after another. The
                                             // chain stops once pageIndex passes items.size(),
                                             // e.g. after card 47 of 47.
                                             pageIndex++;

                                             if (pageIndex <= items.size()) {
                                                 loadDetail(1, pageIndex);
                                             }


                                             try {

                                                 if (!activity.isFinishing() && !quiet) {
                                                     progressDialog.dismiss();
                                                 }

                                             } catch (Exception e) {
                                                 HttpUtils.logError(e);

                                             }
                                         }

                                         @Override
                                         public void showError(Object error) {
                                             try {

                                                 if (!activity.isFinishing() && !quiet) {
                                                     progressDialog.dismiss();
                                                 }

                                             } catch (Exception e) {
                                                 HttpUtils.logError(e);

                                             }
                                         }
                                     };

                                     loadDetail(1, pageIndex);

                                 }

                             }

                             @Override
                             public void onFailure(Object error) {
                                 // A failed page is treated as an empty page, which ends paging
                                 // and starts the detail pass with the cards collected so far.
                                 onSuccess(new ArrayList<String[]>(), summaryText);
                             }
                         };

                 // Starts paging with page 2.
                 loadPage(pageCount);

            }
             else{
                 // With fewer than 20 cards there is no paging, and the detail pass starts
                 // straight away.
                 pageIndex=1;

                 // Same per-card steps as the detail callback used after paging, without the extra
                 // dismiss at its start.
                 detailCallback = new CardsInfoTask.ResultCallback() {
                     @Override
                     public void onSuccess(Object result) {

                         ArrayList<String[]> results = (ArrayList<String[]>) result;

                         TransactionRecord item = items.get(pageIndex - 1);
                         item.setAmount(results.get(0)[9]);

                         try {
                             item.setUpdatedDate(results.get(0)[16]);
                             item.setSecondaryAmount(results.get(0)[17]);


                         } catch (Exception e) {
                             HttpUtils.logError(e);
                         }

                         item.setSubtitle(results.get(0)[7]);
                         item.setImageUrl(results.get(0)[4]);

                         // Same two-character move as in the paged callback: "0327" becomes
                         // "27/03".
                         item.setCategory(results.get(0)[3].substring(2) + "/" + results.get(0)[3].substring(0, 2));

                         item.setBalance(results.get(0)[8]);
                         item.setIconUrl(results.get(0)[10]);

                         item.setBrand(results.get(0)[10]);
                         item.setStatus(results.get(0)[12]);

                         try {
                             item.setSequence(Integer.parseInt(results.get(0)[1]));

                         } catch (Exception e) {
                             HttpUtils.logError(e);
                             item.setSequence(0);
                         }

                         item.setEndDate(results.get(0)[15]);
                         item.setLocation(results.get(0)[6]);
                         item.setDescription(results.get(0)[0]);


                         items.remove(pageIndex - 1);
                         items.add(pageIndex - 1, item);

                         if (pageIndex == 1) {

                             CardPagerAdapter2 pagerAdapter = new CardPagerAdapter2(activity, items);
                             pager.setAdapter(pagerAdapter);

                             if (items.size() > 1) {
                                 pager.setClipChildren(false);
                                 pager.setClipToPadding(false);

                                 pager.setOffscreenPageLimit(3);
                                 pager.setPageMargin(-AppUtils.dpToPx(activity, 13));
                             }

                             pagerIndicator.attachToPager(pager);
                             pagerIndicator.setVisibility(View.VISIBLE);

                         } else {
                             CardPagerAdapter2 pagerAdapter = (CardPagerAdapter2) pager.getAdapter();
                             pagerAdapter.setCards(items, pageIndex - 1);
                         }

                         pageIndex++;

                         if (pageIndex <= items.size()) {
                             // The next card's details are requested before this callback
                             // dismisses the dialog.
                             loadDetail(1, pageIndex);
                         }


                         try {

                             if (!activity.isFinishing() && !quiet) {
                                 progressDialog.dismiss();
                             }

                         } catch (Exception e) {
                             HttpUtils.logError(e);

                         }

                     }

                     @Override
                     public void showError(Object error) {

                         try {

                             if (!activity.isFinishing() && !quiet) {
                                 progressDialog.dismiss();
                             }

                         } catch (Exception e) {
                             HttpUtils.logError(e);

                         }
                     }
                 };

                 // Starts the detail pass at the first card.
                 loadDetail(1, pageIndex);

             }

        } catch (Exception e) {
            // Any failure while building the cards shows the empty message.
            HttpUtils.logError(e);
            emptyView.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        try {

            // Without a network only the toast is shown; no dialog is created, and the quiet flag
            // also suppresses the dialog.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!quiet)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else
                AppUtils.showNoInternetToast(activity);

        } catch (Exception e) {
            HttpUtils.logError(e);

        }

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


}
