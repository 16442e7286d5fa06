/*
 * Loads the phone numbers listed for the current user, fills a spinner with them, and starts a
 * PeriodListTask for the number picked. Construction finds the spinner and the refresh layout in
 * the activity and chooses the user name by the SMS-login preference. doInBackground posts the
 * BLF.AI.OGERO.REF enquiry and parses the reply into phoneRows. onPostExecute either closes the
 * activity when a cell reports no records, or prepends a blank row and binds the rows through a
 * FormattedListAdapter. The blank row keeps spinner positions equal to phoneRows indices, with
 * position 0 acting as the prompt.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.graphics.Color;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.FormattedListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PhoneNumberTask extends BaseAsyncTask {
    /**
     * Parsed rows, column 0 holding the number; after onPostExecute, index 0 is the inserted blank
     * row.
     */
    ArrayList<String[]> phoneRows;

    Spinner phoneSpinner;
    private SwipeRefreshLayout refreshLayout;

    ACProgressFlower progress;

    Activity activity;
    String userId = "";
    /**
     * Column 0 of the chosen row, rewritten on each real selection.
     */
    String selectedNumber = "";

    boolean silent = false;

    public PhoneNumberTask(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        phoneSpinner = (Spinner) activity.findViewById(R.id.spin_phone);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.ref_enquiry);


        // isSms false takes LoginTask3.getLastUsername, and true takes LoginTask2.getUserName; the
        // value is sent as the user field.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String xmlPayLoad = "";

        try {

            String authToken = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler phoneSaxHandler = new ReportSaxHandler();

            String[] transKeys = { "method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user" };

            // routineArgs is the literal NONE here, and userId is paired with the user key at the
            // last index.
            String[] transValues = { "post", "OFS.ENQUIRY", "NONE", "globusCommand", "BLF.AI.OGERO.REF", "SELECTION", userId };

            List<NameValuePair> phonePairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < transKeys.length; i++) {
                phonePairs.add(new BasicNameValuePair(transKeys[i], transValues[i]));
            }

            // The extra instance repeats this task's activity and silent flag.
            xmlPayLoad = HttpUtils.postForm(activity, authToken, phonePairs, UserPreferences.getInstance(activity).isSms(), this, new PhoneNumberTask(activity, silent));

            XMLReader phoneReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

            // External general and parameter entities are switched off on this reader.
            phoneReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            phoneReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            phoneReader.setContentHandler(phoneSaxHandler);

            InputSource phoneInput = new InputSource();

            phoneInput.setEncoding("UTF-8");
            phoneInput.setCharacterStream(new StringReader(xmlPayLoad));

            // Parses the reply string directly into the handler through android.util.Xml.
            Xml.parse(xmlPayLoad, phoneSaxHandler);

            phoneRows = phoneSaxHandler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }


        // Returns the raw reply, or the empty string if the post threw; the UI step reads
        // phoneRows instead.
        return xmlPayLoad;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // Only non-silent runs create a dialog, so silent runs skip the dismissal.
            if (!activity.isFinishing() && !silent) {
                progress.dismiss();
            }

            if (phoneRows != null && phoneRows.size() > 0) {

                // close the screen if any cell says "No Records Found"
                for (int i = 0; i < phoneRows.size(); i++) {
                    // Checks every cell with a case-sensitive exact match. The first hit hides the
                    // add-phone button, stops refreshing and finishes the activity, returning
                    // before any adapter or listener is set.
                    for (int j = 0; j < phoneRows.get(i).length; j++) {
                        if (phoneRows.get(i)[j].equals("No Records Found")) {
                            AppUtils.showToast(activity, activity.getString(R.string.no_access_service_msg));

                            View addPhone = activity.findViewById(R.id.btn_addPhone);

                            addPhone.setVisibility(View.GONE);

                            refreshLayout.setRefreshing(false);

                            activity.finish();

                            return;
                        }
                    }
                }

                // Inserted at index 0 so the spinner's first entry is blank and position n maps to
                // phoneRows.get(n): server rows [A, B] become [blank, A, B], and picking position
                // 2 selects B.
                String[] firstElement = { "" };

                phoneRows.add(0, firstElement);

                FormattedListAdapter numberAdapter = new FormattedListAdapter(phoneRows, activity);

                phoneSpinner.setAdapter(numberAdapter);

            } else {
                // On a null or empty result the error toast shows, but the selection listener
                // below is still attached.
                AppUtils.showToast(activity, activity.getString(R.string.error_message));
            }

            phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Position 0 is the blank prompt, so its shown text is replaced instead of
                    // starting a task.
                    if (pos != 0) {
                        selectedNumber = phoneRows.get(pos)[0];

                        // Each real selection starts a new PeriodListTask with the number and the
                        // spinner position, which counts the blank row.
                        new PeriodListTask(activity, selectedNumber, pos).execute();

                        // getChildAt(0) is the view showing the current selection, and its text is
                        // set to black.
                        TextView textView = (TextView) adapterView.getChildAt(0);

                        textView.setTextColor(Color.BLACK);

                    } else {
                        TextView textView = (TextView) adapterView.getChildAt(0);

                        textView.setText("Select phone number");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Reached on both the populated and the empty branch, so the refresh indicator always
            // stops here unless an exception skipped it.
            refreshLayout.setRefreshing(false);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                // A dialog is created only when a network is present and silent is false.
                if (!silent) {
                    progress = ProgressHelper.showProgress(activity);
                }
            } else {
                AppUtils.showNoInternetToast(activity);

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
