/*
 * Fetches one page of a statement enquiry for an account from the server, parses the XML reply and
 * fills the activity's rows container with it, building a plain-text copy that the details button
 * shares. onPreExecute shows a progress dialog, doInBackground chooses one of four form layouts
 * from isSecondary and isDrill, posts it and stores the parsed columns, headers, captions and
 * footers in fields, and onPostExecute reads those fields on the UI side to inflate rows. The
 * account string is the shared state: every rendered header, row and caption is appended to it,
 * and the share button's click handler reads it later. If fetching or parsing fails, the data
 * fields stay null, so only the button is set up.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;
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

public class SwiftStatementTask extends BaseAsyncTask {
    /**
     * Used for view lookup, inflation, preferences and dialogs, so the task must be built while
     * this activity shows a layout with rows_container and details_button.
     */
    Activity activity;
    String enquiryType;
    boolean isDrill;
    boolean isAscending;
    int pageIndex;
    int accountIndex;
    String userName;
    /**
     * Parsed data rows, each an array of column strings; column 0 is the label and columns 1 or 2
     * hold values, depending on the branch in onPostExecute.
     */
    ArrayList<String[]> rows;
    /**
     * Column headers from the parser, shown above the data rows.
     */
    ArrayList<String> messages;
    /**
     * Captions from the parser, shown after the data rows, and only in the non-drill layout.
     */
    ArrayList<String> otherMessages;
    ArrayList<String> bankNotes;
    LinearLayout rowsContainer;
    RelativeLayout detailsButton;
    boolean isSecondary;
    ACProgressFlower progressDialog;
    /**
     * Accumulates the text handed to the share action; it starts empty and only grows within
     * onPostExecute.
     */
    String account = "";

    public SwiftStatementTask(Activity activity, String enquiryType, boolean isDrill, int pageIndex, int accountIndex, boolean isSecondary, boolean isAscending) {
        this.activity = activity;
        this.enquiryType = enquiryType;
        this.isDrill = isDrill;
        this.isAscending = isAscending;
        this.pageIndex = pageIndex;
        this.accountIndex = accountIndex;
        this.isSecondary = isSecondary;

        // The user name is read from LoginTask2 when the SMS preference is set and from LoginTask3
        // otherwise; the same preference is passed to postForm.
        if (!UserPreferences.getInstance(activity).isSms())
            this.userName = LoginTask3.getLastUsername();
        else
            this.userName = LoginTask2.getUserName();


        // Views are resolved here, on the constructing thread, so onPostExecute can use them
        // without another lookup.
        rowsContainer = (LinearLayout) activity.findViewById(R.id.rows_container);
        detailsButton = (RelativeLayout) activity.findViewById(R.id.details_button);


    }

    @Override
    protected String doInBackground(Void... unused) {

        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            ReportSaxHandler mihHandler = new ReportSaxHandler();

            // Four request shapes: primary or secondary, each as a first view or a drill-down. All
            // of them share method, requestType, command, enqaction and drillaction, and differ in
            // enquiry name, routineArgs prefix and which optional fields are sent.
            if (!isSecondary) {
                if (!isDrill) {
                    String[] labels = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "previousEnqs", "user", "drillaction"};
                    // routineArgs is prefix_accountIndex_pageIndex; for example, accountIndex 2
                    // and pageIndex 0 give "1_2_0" here. Only this first-view request and the
                    // secondary first view send the user field.
                    String[] values = {"post", "OFS.ENQUIRY", "1_" + accountIndex + "_" + pageIndex, "globusCommand", "BLF.ARC.SWIFT.STMT", "DRILL", "BLF.AI.ACCTBAL.MYBLF*FR0010001_BLF.ARC.SWIFT.STMT", userName, "ENQ"};
                    // labels and values are parallel arrays, so each pair is added by index;
                    // adding a field means extending both arrays at the same position.
                    for (int i = 0; i < labels.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(labels[i], values[i]));
                    }
                } else {
                    String[] labels = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "drillaction"};
                    String[] values = {"post", "OFS.ENQUIRY", "1_" + accountIndex + "_" + pageIndex, "globusCommand", "BLF.ARC.SWIFT.STMT.INWARD", "DRILL", "ENQ"};
                    for (int i = 0; i < labels.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(labels[i], values[i]));
                    }

                }
            } else {
                // isAscending only matters on the secondary path, where it selects the ".ASC"
                // enquiry; previousEnqs then wraps the chosen name in underscores, for example
                // "_BLF.ARC.CUS.STMTBOOK.MYBLF_".
                String enqName = isAscending ? "BLF.ARC.CUS.STMTBOOK.MYBLF.ASC" : "BLF.ARC.CUS.STMTBOOK.MYBLF";
                if (!isDrill) {
                    String[] labels = {"method", "requestType", "drilltarget", "routineName", "routineArgs", "command", "enqname", "enqaction", "previousEnqs", "user", "drillaction"};
                    // drilltarget and routineName are sent as empty strings, and routineArgs uses
                    // prefix 3; the drill variant below uses prefix 4 and omits the user field.
                    String[] values = {"post", "OFS.ENQUIRY", "", "", "3_" + accountIndex + "_" + pageIndex, "globusCommand", enqName, "DRILL", "_" + enqName + "_", userName, "ENQ"};
                    for (int i = 0; i < labels.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(labels[i], values[i]));
                    }
                } else {
                    String[] labels = {"method", "requestType", "drilltarget", "routineName", "routineArgs", "command", "enqname", "enqaction", "previousEnqs", "drillaction"};
                    String[] values = {"post", "OFS.ENQUIRY", "", "", "4_" + accountIndex + "_" + pageIndex, "globusCommand", enqName, "DRILL", "_" + enqName + "_", "ENQ"};
                    for (int i = 0; i < labels.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(labels[i], values[i]));
                    }

                }
            }

            // Besides this task, postForm receives a new SwiftStatementTask built from the same
            // constructor arguments and the SMS flag.
            String response = HttpUtils.postForm(activity, token, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new SwiftStatementTask(activity, enquiryType, isDrill, pageIndex, accountIndex, isSecondary, isAscending));
            com.quanelix.application.utils.AppUtils.logEvent("SwiftLetter", ">>>>" + response);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // External general and parameter entities are turned off before parsing, so the reply
            // cannot make the parser load outside content.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(mihHandler);
            InputSource inSource = new InputSource();
            inSource.setEncoding("UTF-8");
            // The reply is parsed from an in-memory string. A null or malformed reply throws, the
            // catch below logs it, and rows stays null.
            inSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inSource);

            // These fields are written only after a full parse, and onPostExecute reads them only
            // after this method returns.
            rows = mihHandler.dataRows;
            bankNotes = mihHandler.footers;
            messages = mihHandler.columnHeaders;
            otherMessages = mihHandler.captions;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // The result is always null; onPostExecute works from the fields, not from this value.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The container is cleared first, so a repeated run replaces earlier rows instead of
            // appending to them; on failure it is left empty.
            rowsContainer.removeAllViews();

            // Rendering runs only when at least one data row was parsed, but the details button
            // below is set up either way.
            if (rows != null && rows.size() != 0) {
                if (!isDrill) {
                    for (int i = 0; i < messages.size(); i++) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.balance_row, null);
                        TextView labelView = view.findViewById(R.id.label_text_view);
                        TextView valueView = view.findViewById(R.id.branch_view);
                        View line = view.findViewById(R.id.line_view);
                        line.setVisibility(View.GONE);
                        labelView.setText(messages.get(i));
                        rowsContainer.addView(view);
                    }
                    // A blank row with its value hidden separates the headers from the data rows.
                    View view = LayoutInflater.from(activity).inflate(R.layout.rumpt_row, null);
                    TextView labelView = view.findViewById(R.id.label_text_view);
                    TextView valueView = view.findViewById(R.id.branch_view);
                    View line = view.findViewById(R.id.line_view);
                    line.setVisibility(View.INVISIBLE);
                    labelView.setText("   ");
                    valueView.setVisibility(View.GONE);
                    rowsContainer.addView(view);
                    for (int i = 0; i < rows.size(); i++) {
                        view = LayoutInflater.from(activity).inflate(R.layout.rumpt_row, null);
                        labelView = view.findViewById(R.id.label_text_view);
                        valueView = view.findViewById(R.id.branch_view);
                        line = view.findViewById(R.id.line_view);
                        line.setVisibility(View.INVISIBLE);
                        // An empty label is hidden, but the row is still added so that its value
                        // is shown.
                        if (rows.get(i)[0].equals("")) {
                            labelView.setVisibility(View.GONE);
                        }
                        labelView.setText(rows.get(i)[0]);
                        try {
                            // This checks the number of rows, not the row's column count; when a
                            // row has fewer than 3 columns the access throws and is logged here,
                            // and the next step sets column 1 regardless.
                            if (rows.size() >= 3) {
                                valueView.setText(rows.get(i)[2]);
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                        try {
                            valueView.setText(rows.get(i)[1]);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }

                        try {
                            account = account + "\n" + rows.get(i)[0];

                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                        // The share text takes column 2 when the row has at least three columns
                        // and otherwise column 1. For example, {"Date", "01", "X"} adds "\nDate"
                        // then "X", while {"Ref", "A1"} adds "\nRef" then "A1".
                        try {
                            if (rows.get(i).length >= 3) {
                                account = account + rows.get(i)[2];

                            } else {

                                account = account + rows.get(i)[1];
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                        // A row labelled "branch" in any letter case gets a fixed head-office
                        // value on screen and as an extra line in the share text, after its own
                        // value has already been appended.
                        if (rows.get(i)[0].toLowerCase().equals("branch")) {
                            account = account + "\n SBA-PARIS HEAD OFFICE";
                            valueView.setText("SBA-PARIS HEAD OFFICE");

                        }
                        rowsContainer.addView(view);
                    }
                    // a failure here stops the remaining captions but keeps the rest of the screen
                    try {
                        // Captions use the header row layout with the line hidden, and each
                        // caption is also appended to the share text.
                        for (int i = 0; i < otherMessages.size(); i++) {
                            view = LayoutInflater.from(activity).inflate(R.layout.balance_row, null);
                            labelView = view.findViewById(R.id.label_text_view);
                            valueView = view.findViewById(R.id.branch_view);
                            line = view.findViewById(R.id.line_view);
                            line.setVisibility(View.GONE);
                            labelView.setText(otherMessages.get(i));
                            try {
                                account = account + "\n" + otherMessages.get(i);
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                            }
                            rowsContainer.addView(view);
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                } else {
                    // In the drill layout, headers use the detail row layout and have an empty
                    // value; only non-empty headers are added to the screen and to the share text.
                    for (int i = 0; i < messages.size(); i++) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.balance_detail_row, null);
                        TextView labelView = view.findViewById(R.id.label_text_view);
                        TextView valueView = view.findViewById(R.id.branch_view);
                        View line = view.findViewById(R.id.line_view);
                        line.setVisibility(View.GONE);
                        labelView.setText(messages.get(i));
                        valueView.setText("");
                        try {
                            if (!messages.get(i).isEmpty()) {
                                account = account + "\n" + messages.get(i);
                                rowsContainer.addView(view);
                            } else {
                                // This branch is reached only when the header is an empty string.
                                if (messages.get(i).equalsIgnoreCase("Other Fees")) {
                                    account = account + "\n" + "-";
                                    labelView.setText("-");
                                    rowsContainer.addView(view);
                                }
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    }
                    View view = LayoutInflater.from(activity).inflate(R.layout.rumpt_row, null);
                    TextView labelView = view.findViewById(R.id.label_text_view);
                    TextView valueView = view.findViewById(R.id.branch_view);
                    View line = view.findViewById(R.id.line_view);
                    line.setVisibility(View.INVISIBLE);
                    labelView.setText("   ");
                    valueView.setVisibility(View.GONE);
                    rowsContainer.addView(view);
                    // Drill rows show column 0 in the value view with an empty label, and only
                    // non-empty rows are added. The share text gets "\n" plus column 0 for every
                    // row, including empty ones.
                    for (int i = 0; i < rows.size(); i++) {
                        view = LayoutInflater.from(activity).inflate(R.layout.rumpt_row, null);
                        labelView = view.findViewById(R.id.label_text_view);
                        valueView = view.findViewById(R.id.branch_view);
                        line = view.findViewById(R.id.line_view);
                        line.setVisibility(View.GONE);
                        valueView.setText(rows.get(i)[0]);
                        labelView.setText("");
                        if (!rows.get(i)[0].isEmpty())
                            rowsContainer.addView(view);
                        try {
                            account = account + "\n" + rows.get(i)[0];
                            // For a row whose column 0 reads "ordering bank" in any case, column 1
                            // is also shared and the view shows both, for example "Ordering Bank :
                            // XYZ".
                            if (rows.get(i)[0].toLowerCase().equals("ordering bank")) {
                                account = account + "\n" + rows.get(i)[1];
                                valueView.setText(rows.get(i)[0] + " : " + rows.get(i)[1]);
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    }

                }

                // The container is made visible only on the path that added rows.
                rowsContainer.setVisibility(View.VISIBLE);
            }
            // The button is shown even when nothing was parsed; account is then still empty, so an
            // empty string is shared.
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The share happens only while AppConfig.demoSession is false. In the
                        // other case an error dialog with the session-inactive message is shown
                        // instead.
                        if (!AppConfig.demoSession)
                            AppUtils.shareText(activity, account, "");
                        else
                        {
                            com.quanelix.application.utils.AppUtils.showErrorDialog(activity,"",activity.getString(R.string.success_session_inactive));
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }
            });
            // progressDialog is set only if showProgress succeeded in onPreExecute; if it is null,
            // this throws, the outer catch logs it, and the button stays set up because that was
            // done first.
            if (!activity.isFinishing())
                progressDialog.dismiss();

        } catch (Exception e) {
            // One catch covers the whole rendering, so an error ends it at that point while the
            // views already added stay in place.
            HttpUtils.logError(e);
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog is kept in a field so that onPostExecute can dismiss it once rendering
            // finishes.
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
