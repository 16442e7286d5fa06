/*
 * Fetches one account's cheque or statement-book record off the UI thread and shows the collected
 * records in a dialog. doInBackground posts a single enquiry form and parses the XML reply. It
 * turns the reply's first caption row into a JSON object keyed by the column headers and appends
 * the resulting UserResponse to a list handed in by the caller. Several tasks can fill that list,
 * and onPostExecute checks its first two entries to choose between a dialog and a no-statements
 * toast. The dialog reference is static, so every instance sees the one shown last.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.widget.LinearLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.UserResponse;
import com.quanelix.application.ebanking_fragments.ImagesDialogFragment;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChequeFetchTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    /**
     * Static so that every task, whichever list it fills, checks the same dialog before creating a
     * new one.
     */
    static ImagesDialogFragment chequesDialog;
    Activity activity;
    LinearLayout viewContainer;
    ArrayList<String> responses;
    String userId;
    String[] accountIds;
    /**
     * Held by reference from the caller: this task appends to it in the background and may remove
     * an entry in onPostExecute, so the caller's list changes too.
     */
    ArrayList<UserResponse> cheques;
    String accountNo, branchCode;
    boolean isCheque;
    ArrayList<String> labelList;
    ArrayList<String[]> rawRows;
    /**
     * Column headers and caption rows from the parsed reply; only the first caption row is read,
     * its cells paired with these headers by index.
     */
    ArrayList<String> keyNames;
    ArrayList<String[]> valueRows;

    public ChequeFetchTask(Activity activity, String accountNo, String branchCode, String[] accountIds, ArrayList<UserResponse> cheques, boolean isCheque) {
        this.activity = activity;
        this.accountNo = accountNo;
        this.branchCode = branchCode;
        this.accountIds = accountIds;
        this.isCheque = isCheque;


        // The user name sent in the form comes from LoginTask3 unless the SMS preference is set,
        // in which case LoginTask2 supplies it.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

        viewContainer = activity.findViewById(R.id.container);
        responses=new ArrayList<String>();
        this.cheques=cheques;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {

            String loadedToken = SavedLoginLoadTask.getLoadedToken();

            String response = null;
            // Both branches post the same seven fields and differ only in the enquiry name: the
            // statement-book enquiry when isCheque is false, the cheque enquiry when it is true.
            if (!isCheque) {

                String[] args = new String[]{
                        "method",
                        "requestType",
                        "routineArgs",
                        "command",
                        "enqname",
                        "enqaction",
                        "user"

                };

                List<NameValuePair> valuesList = new ArrayList<>();
                // routineArgs joins 2, the branch code and the account number with underscores;
                // for example, branch 001 and account 12345 give 2_001_12345.
                String[] vals = new String[]{
                        "post",
                        "OFS.ENQUIRY",
                        "2" + "_" + branchCode + "_" + accountNo,
                        "globusCommand",
                        "BLF.ARC.CUS.STMTBOOK.MYBLF",
                        "DRILL",
                        userId
                };

                // args and vals are parallel arrays, and each index forms one form field, so both
                // must keep the same length and order.
                for (int i = 0; i < args.length; i++) {
                    valuesList.add(new BasicNameValuePair(args[i], vals[i]));
                }

                // Besides this task, postForm receives a fresh task built from the same
                // constructor arguments, which therefore targets the same account and enquiry.
                response = HttpUtils.postForm(activity, loadedToken, valuesList, UserPreferences.getInstance(activity).isSms(), this, new ChequeFetchTask(activity, accountNo, branchCode, accountIds, cheques, isCheque));

            } else {

                String[] args = new String[]{
                        "method",
                        "requestType",
                        "routineArgs",
                        "command",
                        "enqname",
                        "enqaction",
                        "user"

                };

                List<NameValuePair> valuesList = new ArrayList<>();
                String[] vals = new String[]{
                        "post",
                        "OFS.ENQUIRY",
                        "2" + "_" + branchCode + "_" + accountNo,
                        "globusCommand",
                        "BLF.ARC.CHEQUE.MYBLF",
                        "DRILL",
                        userId
                };

                for (int i = 0; i < args.length; i++) {
                    valuesList.add(new BasicNameValuePair(args[i], vals[i]));
                }

                response = HttpUtils.postForm(activity, loadedToken, valuesList, UserPreferences.getInstance(activity).isSms(), this, new ChequeFetchTask(activity, accountNo, branchCode, accountIds, cheques, isCheque));

            }

            responses.add(response);
            AppUtils.logEvent("VERSOO", ">>>>" + response);

            // A null or empty reply skips parsing, so nothing is added to cheques and
            // onPostExecute sees only what other tasks put there.
            if (response != null && !response.isEmpty()) {

                ReportSaxHandler reportSaxHandler = new ReportSaxHandler();

                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();

                XMLReader reader = parser.getXMLReader();
                // External general and parameter entities are switched off before parsing, so the
                // reply cannot pull in outside content.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setContentHandler(reportSaxHandler);

                InputSource is = new InputSource();
                is.setEncoding("UTF-8");
                is.setCharacterStream(new StringReader(response));

                reader.parse(is);
                rawRows = reportSaxHandler.dataRows;
                keyNames = reportSaxHandler.columnHeaders;
                labelList = reportSaxHandler.captions;
                valueRows = reportSaxHandler.captionRows;


                JSONObject jsonObject = new JSONObject();

                // Each header becomes a key whose value is the cell at the same index in the first
                // caption row; headers [A, B] and row [x, y] give {A: x, B: y}. A reply with no
                // caption row, or a row shorter than the headers, throws and ends the run in the
                // catch.
                for (int j = 0; j < keyNames.size(); j++) jsonObject.put(keyNames.get(j), valueRows.get(0)[j]);

                UserResponse userResponse = UserResponse.parseUserResponse(jsonObject);
                cheques.add(userResponse);

            }

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        // The result is always null; the outcome reaches onPostExecute only through the cheques
        // list.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {

            if (!activity.isFinishing())
                progressDialog.dismiss();
            // On an empty list this call throws, and the catch below ends the run with the
            // no-statements toast.
            cheques.get(0).getResponse();

            if (cheques.size() > 0) {
                // With one entry, the dialog is shown only if that entry's response starts with
                // 1~|~; otherwise the toast appears.
                if (cheques.size() == 1) {
                    if (cheques.get(0).getResponse().startsWith("1~|~")) {
                        // The dialog is not shown again while an earlier instance is still
                        // attached, also one that another task on the same list showed.
                        if (chequesDialog == null || !chequesDialog.isAdded()) {
                            chequesDialog = ImagesDialogFragment.newInstance(cheques);
                            chequesDialog.show(activity.getFragmentManager(), "Check your cheques Dialog");
                        }
                    } else {
                        AppUtils.showToast(activity, activity.getString(R.string.no_statements));
                    }

                } else {
                    // With two or more entries, only the first two are checked. If both are
                    // prefixed, every entry is shown; if neither is, the toast appears; if exactly
                    // one is, the other is removed before the dialog opens.
                    if (cheques.get(0).getResponse().startsWith("1~|~") && cheques.get(1).getResponse().startsWith("1~|~")) {
                        if (chequesDialog == null || !chequesDialog.isAdded()) {
                            chequesDialog = ImagesDialogFragment.newInstance(cheques);
                            chequesDialog.show(activity.getFragmentManager(), "Check your cheques Dialog");
                        }
                    } else if ((!cheques.get(0).getResponse().startsWith("1~|~") && !cheques.get(1).getResponse().startsWith("1~|~"))) {
                        AppUtils.showToast(activity, activity.getString(R.string.no_statements));

                    } else {
                        // For example, a prefixed first entry and an unprefixed second one remove
                        // index 1, so the dialog lists only the first record; entries beyond index
                        // 1 stay in the list.
                        if (cheques.get(0).getResponse().startsWith("1~|~")) cheques.remove(1);
                        else cheques.remove(0);

                        if (chequesDialog == null || !chequesDialog.isAdded()) {
                            chequesDialog = ImagesDialogFragment.newInstance(cheques);
                            chequesDialog.show(activity.getFragmentManager(), "Check your cheques Dialog");
                        }
                    }
                }

            }
        } catch (Exception ex) {
            // Any failure while choosing or showing the dialog is logged and reported with the
            // same toast as an empty result.
            HttpUtils.logError(ex);
            AppUtils.showToast(activity, activity.getString(R.string.no_statements));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog created here is dismissed in onPostExecute unless the activity is
            // finishing by then.
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
