/*
 * Loads the signed-in user's cards, insurance policies or safe boxes and shows them.
 * doInBackground posts an enquiry form and a SAX handler turns the XML reply into rows;
 * onPostExecute then fills a ListView through ProductsListAdapter or, for "cards", a ViewPager.
 * For cards the rows seed the shared items list. If that first batch holds twenty or more,
 * CardsEnquiryTask pages are fetched one after another through listCallback. CardsInfoTask
 * requests then run one card at a time through pageCallback, each filling one record and starting
 * the next, with pageIndex and pageNumber carrying the position between callbacks. Pulling to
 * refresh runs a new quiet task of the same type.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CardPagerAdapter2;
import com.quanelix.application.adapters.ProductsListAdapter;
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

/**
 * onPreExecute opens the progress dialog, doInBackground does the request and parsing, and
 * onPostExecute binds the results to the views looked up in the constructor.
 */
public class CardsLoaderTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    ListView listView;
    /**
     * When true no progress dialog is opened, and the dismiss steps that test this flag are
     * skipped; pull-to-refresh creates tasks with true.
     */
    boolean quiet;
    ACProgressFlower progressDialog;
    /**
     * Selects the enquiry, one of "cards", "insurance_policies" or "safe_box"; both the request
     * parameters and the display path depend on it.
     */
    String type;
    /**
     * Parsed report rows, each an array of column values; column 0 is compared against the "No
     * Records Found" marker before anything is shown.
     */
    ArrayList<String[]> rows;
    View rootView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    /**
     * Chooses where the views are looked up: in the Activity's content when true, otherwise in
     * rootView.
     */
    boolean useActivity;
    ViewPager pager;
    /**
     * Card records shown in the pager; the same list is passed to each CardsEnquiryTask and
     * CardsInfoTask, and the callbacks here append records to it and replace them by index.
     */
    ArrayList<TransactionRecord> items = new ArrayList<>();
    /**
     * Hold the most recent listing and detail tasks; each loadNextPage or loadPage call replaces
     * the reference.
     */
    CardsEnquiryTask insurancePageTask;
    CardsInfoTask pageTask;
    /**
     * Must be assigned before loadPage runs, since loadPage hands it to each new CardsInfoTask.
     */
    CardsInfoTask.ResultCallback pageCallback;
    CardsEnquiryTask.ResultCallback listCallback;
    /**
     * One-based position of the card whose details are being requested; pageCallback updates the
     * record at pageIndex - 1.
     */
    int pageIndex = 0;
    /**
     * Number of the listing page to fetch next; it starts at 2 because the first batch comes from
     * this task's own request.
     */
    int pageNumber = 0;
    AccountDetail summary;
    ScrollingPagerIndicator pagerIndicator;
    /**
     * Summary of the first report, used as the label of each card in the first batch and passed on
     * when a page fetch fails.
     */
    String summaryText = "";
    String userName = "";

    /**
     * All view references are resolved here, so the layout holding list, swipeRefreshLayout,
     * empty_list, view_pager and scroll_indicator must already be inflated when the task is built.
     */
    public CardsLoaderTask(Activity activity, boolean quiet, String type, boolean useActivity, View rootView) {
        this.activity = activity;
        this.quiet = quiet;
        this.type = type;
        this.useActivity = useActivity;
        this.rootView = rootView;
        if (this.useActivity) {
            this.listView = (ListView) activity.findViewById(R.id.list);
            this.refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
            this.emptyText = (TextView) activity.findViewById(R.id.empty_list);
            this.pager = (ViewPager) activity.findViewById(R.id.view_pager);
            this.pagerIndicator = (ScrollingPagerIndicator) activity.findViewById(R.id.scroll_indicator);
            this.pagerIndicator.setSelectedDotColor(AgeThemeResources.getLinkColor(activity));
        } else {
            this.listView = (ListView) this.rootView.findViewById(R.id.list);
            this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipeRefreshLayout);
            this.emptyText = (TextView) this.rootView.findViewById(R.id.empty_list);
            this.pager = (ViewPager) this.rootView.findViewById(R.id.view_pager);
            this.pagerIndicator = (ScrollingPagerIndicator) this.rootView.findViewById(R.id.scroll_indicator);
            this.pagerIndicator.setSelectedDotColor(AgeThemeResources.getLinkColor(activity));
        }
        // The user name sent with the cards request comes from LoginTask2 when SMS login is set in
        // the preferences, and from LoginTask3 otherwise.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userName = LoginTask3.getLastUsername();
        } else {
            userName = LoginTask2.getUserName();
        }
    }

    /**
     * Builds the form for the chosen type, posts it to the URL from SavedLoginLoadTask and parses
     * the reply. Every exception is logged and swallowed, so after a failure rows can stay null
     * and onPostExecute shows the empty state; the return value is always null.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            String url = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            String[] names = null, values = null;
            // names and values are paired by index and need equal lengths. Only the cards form
            // carries the user name. Any other type leaves both arrays null, so the loop below
            // throws, the exception is logged, and the task ends in the empty state.
            if (this.type.equals("cards")) {
                names = new String[]{"method", "user", "requestType", "routineArgs", "command", "enqname", "enqaction"};
                values = new String[]{"post", userName, "OFS.ENQUIRY", "NONE", "globusCommand", "BLF.E.GET.CARDS", "SELECTION"};
            } else if (this.type.equals("insurance_policies")) {
                names = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction"};
                values = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.INSURANCE.MYBLF", "RUN"};
            } else if (this.type.equals("safe_box")) {
                names = new String[]{"method", "requestType", "routineName", "routineArgs", "command", "enqname", "enqaction"};
                values = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand", "BLF.AI.NOFILE.SAFEBOX", "SELECTION"};
            }

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            for (int i = 0; i < names.length; i++) {
                params1.add(new BasicNameValuePair(names[i], values[i]));
            }
            String res = HttpUtils.postForm(this.activity, url, params1, UserPreferences.getInstance(activity).isSms(), this, new CardsLoaderTask(activity, quiet, type, useActivity, rootView));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser =  factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // With external general and parameter entities off, the parser does not load content
            // that the reply's document type points to outside the reply.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            InputSource is = new InputSource();
            // The reply is already a Java String read through a character stream, so the parser
            // reads those characters directly and this encoding does not change how they are
            // decoded.
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(res));
            reader.parse(is);
            // rows is assigned before the summary is read, so if currentResult is null the rows
            // still reach onPostExecute while summaryText stays empty.
            this.rows = handler.dataRows;
            this.summary = handler.currentResult;
            this.summaryText = this.summary.getSummary();
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    // Inserts a dash after every group of four characters.
    public String formatCardNumber(String number) {
        try {
            StringBuilder builder = new StringBuilder(number);
            // With "1234567890123456", dashes go in at 4, 9 and 14, each step of five passing one
            // group plus the dash just added, which gives "1234-5678-9012-3456". The next step
            // would be 19, which equals the new length, so no trailing dash appears. A null number
            // throws in the constructor, is logged, and comes back as null.
            for (int i = 4; i < builder.length(); i += (4 + 1)) {
                builder.insert(i, "-");
            }
            return builder.toString();
        } catch (Exception e) {
            HttpUtils.logError(e);
            return number;
        }
    }

    /**
     * Starts a CardsInfoTask for the card at one-based position i, reporting to pageCallback. For
     * positions above 20, AppUtils.getPageCount and moduloTwenty recompute the type and the
     * position from i, and those values replace the arguments passed to the task.
     */
    public void loadPage(int type, int i) {
        if (i > 20) {
            type = AppUtils.getPageCount(i);
            i = AppUtils.moduloTwenty(i);
        }
        this.pageTask = new CardsInfoTask(this.activity, false, i, type, items, this.pageCallback);
        this.pageTask.execute();
    }

    /**
     * Fetches listing page number index with CardsEnquiryTask, reporting to listCallback, which
     * must already be assigned.
     */
    public void loadNextPage(int index) {
        this.insurancePageTask = new CardsEnquiryTask(this.activity, false, index, items, this.listCallback);
        this.insurancePageTask.execute();
    }

    /**
     * Runs once the request is done. It drops marker rows, then binds the list or starts the card
     * chain, or shows the empty state when nothing is left. Unless something throws, it finally
     * installs the pull-to-refresh listener and stops the spinner.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // For non-card types the dialog closes here because the list is already complete; for
            // cards it stays open until the first detail result or error arrives.
            if (!this.type.equals("cards")) {
                if (this.activity.isFinishing() == false) {
                    if (quiet == false && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
            if (this.rows != null) {
                // After a removal, the loop index steps back, so the row that slides into
                // position i is checked too, and two adjacent marker rows are both removed.
                for (int i = 0; i < this.rows.size(); i++) {
                    String name = this.rows.get(i)[0];
                    if (name.equals("No Records Found")) {
                        this.rows.remove(i--);
                    }
                }
            }
            if (this.rows != null && this.rows.size() != 0) {
                this.emptyText.setVisibility(View.GONE);
                if (!this.type.equals("cards")) {
                    ProductsListAdapter adapter = new ProductsListAdapter(this.activity, this.rows, this.type);
                    listView.setAdapter(adapter);
                } else {
                    // Cards are shown only in the pager, so the swipe layout and the list are
                    // hidden.
                    refreshLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    // Each card row becomes a record holding the formatted number, the product
                    // code (column 11) and the summary text. Its details are filled in later by
                    // the CardsInfoTask callbacks.
                    for (int i = 0; i < rows.size(); i++) {
                        TransactionRecord item = new TransactionRecord();
                        item.setCurrencyCode(formatCardNumber(rows.get(i)[0]));
                        item.setNote(rows.get(i)[11]);
                        item.setLabel(summaryText);
                        items.add(item);
                    }
                    // A full first page means more cards may follow: fetch them before loading the details.
                    if (items.size() >= 20) {
                        pageNumber = 2;
                        // Runs once per listing page. Each row is appended as a record, and column
                        // 12, when present, becomes the statement id; a row too short for it is
                        // logged and kept without one. A page of twenty or more asks for the next
                        // page number, while a shorter page ends the listing and starts the detail
                        // chain at the first card.
                        listCallback = new CardsEnquiryTask.ResultCallback() {
                            @Override
                            public void onSuccess(Object object, Object object2) {
                                ArrayList<String[]> list = (ArrayList<String[]>) object;
                                String label = (String) object2;
                                for (int i = 0; i < list.size(); i++) {
                                    TransactionRecord item = new TransactionRecord();
                                    item.setCurrencyCode(formatCardNumber(list.get(i)[0]));
                                    item.setNote(list.get(i)[11]);
                                    item.setLabel(label);
                                    try {
                                        item.setStatementId(list.get(i)[12]);
                                    } catch (Exception e) {
                                        HttpUtils.logError(e);
                                    }
                                    items.add(item);
                                }
                                if (list.size() >= 20) {
                                    // The pre-increment means the call after page 2 asks for 3,
                                    // then 4, and so on until a page comes back short.
                                    loadNextPage(++pageNumber);
                                } else {
                                    pageIndex = 1;
                                    pageCallback = new CardsInfoTask.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            try {
                                                if (activity.isFinishing() == false) {
                                                    if (quiet == false) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                HttpUtils.logError(e);
                                            }
                                            ArrayList<String[]> dataRows = (ArrayList<String[]>) object;
                                            // The chain requests one card at a time, and pageIndex
                                            // only advances after this update, so pageIndex - 1 is
                                            // the card this result belongs to.
                                            TransactionRecord record = items.get(pageIndex - 1);
                                            record.setCreatedDate(dataRows.get(0)[9]);
                                            try {
                                                record.setUpdatedDate(dataRows.get(0)[16]);
                                                record.setAmount(dataRows.get(0)[17]);
                                            } catch (Exception e) {
                                                HttpUtils.logError(e);
                                            }
                                            record.setSubtitle(dataRows.get(0)[7]);
                                            record.setImageUrl(dataRows.get(0)[4]);
                                            // Moves the first two characters behind a slash, so
                                            // "0427" becomes "27/04". A value shorter than two
                                            // characters throws here, before the pager is touched.
                                            record.setCategory(dataRows.get(0)[3].substring(2) + "/" + dataRows.get(0)[3].substring(0, 2));
                                            record.setBalance(dataRows.get(0)[8]);
                                            record.setIconUrl(dataRows.get(0)[10]);
                                            record.setBrand(dataRows.get(0)[10]);
                                            record.setStatus(dataRows.get(0)[12]);
                                            try {
                                                // A column 1 that is not a whole number is logged,
                                                // and the sequence falls back to 0.
                                                record.setSequence(Integer.parseInt(dataRows.get(0)[1]));
                                            } catch (Exception e) {
                                                HttpUtils.logError(e);
                                                record.setSequence(0);
                                            }
                                            record.setEndDate(dataRows.get(0)[15]);
                                            record.setLocation(dataRows.get(0)[6]);
                                            record.setDescription(dataRows.get(0)[0]);
                                            // The record is removed and reinserted at the same
                                            // index, so the list keeps its size and order.
                                            items.remove(pageIndex - 1);
                                            items.add(pageIndex - 1, record);

                                            // The first finished card creates the adapter and
                                            // attaches the indicator. Each later card only passes
                                            // the list and the changed position to the adapter
                                            // already on the pager.
                                            if (pageIndex == 1) {
                                                CardPagerAdapter2 adapter = new CardPagerAdapter2(activity, items);
                                                pager.setAdapter(adapter);
                                                // With two or more cards, unclipped children, three
                                                // pages kept either side and a negative 13 dp margin
                                                // let neighbouring cards show beside the current
                                                // one.
                                                if (items.size() > 1) {
                                                    pager.setClipChildren(false);
                                                    pager.setClipToPadding(false);
                                                    pager.setOffscreenPageLimit(3);
                                                    pager.setPageMargin(-AppUtils.dpToPx(activity, 13));
                                                }
                                                pagerIndicator.attachToPager(pager);
                                                pagerIndicator.setVisibility(View.VISIBLE);
                                            } else {
                                                CardPagerAdapter2 adapter = (CardPagerAdapter2) pager.getAdapter();
                                                adapter.setCards(items, pageIndex - 1);
                                            }
                                            // Advances to the next card and requests it. For 3
                                            // cards, results arrive for positions 1, 2 and 3;
                                            // after the third, pageIndex becomes 4, which is past
                                            // items.size(), so the chain stops.
                                            if (++pageIndex <= items.size()) {
                                                loadPage(1, pageIndex);
                                            }
                                            // The dialog is dismissed again once the pager is
                                            // updated, and each dismiss sits in its own try so
                                            // that a failure there does not stop the next request.
                                            try {
                                                if (activity.isFinishing() == false) {
                                                    if (quiet == false) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                HttpUtils.logError(e);
                                            }
                                        }

                                        @Override
                                        public void showError(Object error) {
                                            try {
                                                if (activity.isFinishing() == false) {
                                                    if (quiet == false) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                HttpUtils.logError(e);
                                            }
                                        }
                                    };
                                    // Starts the detail chain with the first card, once every
                                    // listing page has been appended.
                                    loadPage(1, pageIndex);
                                }
                            }

                            // A failed or empty page fetch ends the listing like a short page, so
                            // the detail chain starts with the cards already listed.
                            @Override
                            public void onFailure(Object error) {
                                onSuccess(new ArrayList<String[]>(), summaryText);
                            }
                        };
                        loadNextPage(pageNumber);
                    } else {
                        // Fewer than twenty cards means the first reply holds them all, so the
                        // detail chain starts at once.
                        pageIndex = 1;
                        // Same steps as the paged callback above: fill the record at pageIndex -
                        // 1, build or update the pager, then request the next card.
                        pageCallback = new CardsInfoTask.ResultCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                try {
                                    if (activity.isFinishing() == false) {
                                        if (quiet == false) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                                ArrayList<String[]> dataRows = (ArrayList<String[]>) object;
                                TransactionRecord record = items.get(pageIndex - 1);
                                record.setCreatedDate(dataRows.get(0)[9]);
                                try {
                                    record.setUpdatedDate(dataRows.get(0)[16]);
                                    record.setAmount(dataRows.get(0)[17]);
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                                record.setSubtitle(dataRows.get(0)[7]);
                                record.setImageUrl(dataRows.get(0)[4]);
                                record.setCategory(dataRows.get(0)[3].substring(2) + "/" + dataRows.get(0)[3].substring(0, 2));
                                record.setBalance(dataRows.get(0)[8]);
                                record.setIconUrl(dataRows.get(0)[10]);
                                record.setBrand(dataRows.get(0)[10]);
                                record.setStatus(dataRows.get(0)[12]);
                                try {
                                    record.setSequence(Integer.parseInt(dataRows.get(0)[1]));
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                    record.setSequence(0);
                                }
                                record.setEndDate(dataRows.get(0)[15]);
                                record.setLocation(dataRows.get(0)[6]);
                                record.setDescription(dataRows.get(0)[0]);
                                items.remove(pageIndex - 1);
                                items.add(pageIndex - 1, record);

                                if (pageIndex == 1) {
                                    CardPagerAdapter2 adapter = new CardPagerAdapter2(activity, items);
                                    pager.setAdapter(adapter);
                                    if (items.size() > 1) {
                                        pager.setClipChildren(false);
                                        pager.setClipToPadding(false);
                                        pager.setOffscreenPageLimit(3);
                                        pager.setPageMargin(-AppUtils.dpToPx(activity, 13));
                                    }
                                    pagerIndicator.attachToPager(pager);
                                    pagerIndicator.setVisibility(View.VISIBLE);
                                } else {
                                    CardPagerAdapter2 adapter = (CardPagerAdapter2) pager.getAdapter();
                                    adapter.setCards(items, pageIndex - 1);
                                }
                                if (++pageIndex <= items.size()) {
                                    loadPage(1, pageIndex);
                                }
                                try {
                                    if (activity.isFinishing() == false) {
                                        if (quiet == false) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                            }

                            @Override
                            public void showError(Object error) {
                                try {
                                    if (activity.isFinishing() == false) {
                                        if (quiet == false) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                            }
                        };
                        loadPage(1, pageIndex);
                    }
                }
            } else {
                // Reached both when the request failed and rows is null and when only marker rows
                // came back.
                this.emptyText.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, activity.getString(R.string.txt_no_data_available));
                if (!activity.isFinishing()) {
                    if (quiet == false && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
            // Each pull starts a new quiet task of the same type; every run of onPostExecute sets
            // a new listener, replacing the previous one.
            this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new CardsLoaderTask(activity, true, type, useActivity, rootView).execute();
                }
            });
            // Stops the spinner that a pull started, since a refreshing task also ends here.
            this.refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            // An exception while binding leaves the empty text visible, and the refresh listener
            // set above is not installed on that run.
            HttpUtils.logError(e);
            this.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog opens only when the network is available and the task is not quiet. Without a
     * network only a toast is shown, and doInBackground still runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (quiet == false) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
