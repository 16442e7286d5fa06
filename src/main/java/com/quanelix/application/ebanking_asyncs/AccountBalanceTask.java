/*
 * Runs one enquiry for a single account and branch, then decides what to show from the result.
 * onPreExecute shows a progress dialog. doInBackground posts the form with the saved login token,
 * parses the XML reply with ReportSaxHandler and turns the first caption row into a UserResponse
 * held in balances. onPostExecute dismisses the dialog. It then either passes balances on to a
 * ChequeFetchTask or shows an ImagesDialogFragment. chequesMode shifts by one which entries of
 * fields gate the request and the follow-up fetch.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.widget.LinearLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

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

public class AccountBalanceTask extends BaseAsyncTask {


     /**
      * Created in onPreExecute and dismissed in onPostExecute, so both run on the same instance.
      */
     ACProgressFlower progressDialog;

    Activity activity;

    /**
     * doInBackground adds at most one entry. onPostExecute treats a size of exactly one as a
     * usable answer, and ChequeFetchTask receives the list as it stands.
     */
    ArrayList<UserResponse> balances;

    LinearLayout container;

    String accountId;
    String branchId;
    /**
     * Only entries 5, 6 and 7 are read, and which ones depends on chequesMode; each read entry
     * must be non-null because it is trimmed.
     */
    String[] fields;
    boolean chequesMode;

    ArrayList<String[]> records;
    ArrayList<String[]> details;

    ArrayList<String> keys;
    ArrayList<String> labels;

    String userId = "";

    /**
     * Kept on the task so a dialog that is still added is not shown a second time.
     */
    ImagesDialogFragment chequesDialog;

    public AccountBalanceTask(Activity activity, String accountId, String branchId,
                              String[] fields, boolean chequesMode) {
        this.activity = activity;
        this.accountId = accountId;
        this.branchId = branchId;
        this.fields = fields;
        this.chequesMode = chequesMode;

        // The user name sent in the request comes from LoginTask2 when the SMS preference is on,
        // otherwise from LoginTask3.
        if(!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else userId = LoginTask2.getUserName();

        container = activity.findViewById(R.id.layoutContainer);

        balances = new ArrayList<>();

    }


    @Override
    protected String doInBackground(Void... params) {

        try {

            String key = SavedLoginLoadTask.getLoadedToken();

            String response="";

            // With chequesMode off the request depends on fields[6], with it on on fields[5]. A
            // blank entry sends nothing, so response stays "" and parsing is skipped.
            if(!chequesMode) {

                if (!fields[6].trim().isEmpty()) {

                    String[] names = {"method","requestType", "routineArgs","command", "enqname","enqaction", "user"};


                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    // names and param are paired by index and must stay the same length, seven
                    // here. routineArgs joins a 6 prefix, the branch and the account with
                    // underscores, e.g. branch "01" and account "123" give "6_01_123".
                    String[] param = {"post","OFS.ENQUIRY",
                            "6_" + branchId + "_" + accountId,"globusCommand", "BLF.AI.ACCTBAL.MYBLF", "DRILL", userId};

                    for (int i = 0; i < names.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(names[i], param[i]));
                    }

                    // Besides this task, a new task built from the same constructor arguments is
                    // handed to postForm.
                    response = HttpUtils.postForm(activity, key, nameValuePairs, UserPreferences.getInstance(activity).isSms(),this, new AccountBalanceTask(activity, accountId, branchId, fields, chequesMode) );

                }

            }
            else{

                if (!fields[5].trim().isEmpty()) {

                    String[] names = {"method","requestType", "routineArgs","command", "enqname","enqaction", "user"};


                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    String[] param = {"post","OFS.ENQUIRY",
                            "6_" + branchId + "_" + accountId,"globusCommand", "BLF.AI.ACCTBAL.MYBLF", "DRILL", userId};

                    for (int i = 0; i < names.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(names[i], param[i]));
                    }

                    response = HttpUtils.postForm(activity, key, nameValuePairs, UserPreferences.getInstance(activity).isSms(),this, new AccountBalanceTask(activity, accountId, branchId, fields, chequesMode) );


                }
            }

            AppUtils.logEvent("RECTOO", ">>>>" + response);


            // An empty or null reply leaves balances empty, which later leads to the
            // not_authorized toast unless a ChequeFetchTask is chained.
            if (response != null && !response.isEmpty()) {


                ReportSaxHandler reportSaxHandler = new ReportSaxHandler();


                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // External general and parameter entities are switched off on the reader before
                // parsing the server reply.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                xr.setContentHandler(reportSaxHandler);

                InputSource is = new InputSource();
                is.setEncoding("UTF-8");

                is.setCharacterStream(new StringReader(response));
                xr.parse(is);

                records = reportSaxHandler.dataRows;
                keys = reportSaxHandler.columnHeaders;
                labels = reportSaxHandler.captions;
                details = reportSaxHandler.captionRows;

                // Each column header becomes a JSON key mapped to the same column of the first
                // caption row. The caption row needs at least keys.size() entries. If no caption
                // row exists, get(0) throws, the catch logs it and balances stays empty.
                JSONObject jsonObject = new JSONObject();

                for(int i=0; i< keys.size(); i++)
                    jsonObject.put(keys.get(i), details.get(0)[i]);

                UserResponse transactionResponse =   UserResponse.parseUserResponse(jsonObject);

                balances.add(transactionResponse);

            }

        } catch (Exception e) {
            // Failures are only logged; the returned value is always null and onPostExecute works
            // from the fields set above.
            HttpUtils.logError(e);

        }
        return null;
    }


    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        try {

            // The dismiss is skipped while the activity is finishing.
            if(!activity.isFinishing())
                progressDialog.dismiss();

            // The follow-up check mirrors doInBackground shifted by one index: fields[7] when
            // chequesMode is off, fields[6] when on. A non-blank entry hands the decision to
            // ChequeFetchTask instead of showing anything here.
            if(!chequesMode) {

                if(!fields[7].trim().isEmpty()){
                    ChequeFetchTask chequeAccountFetchTask = new ChequeFetchTask(activity, accountId, branchId, fields, balances, chequesMode );
                    chequeAccountFetchTask.execute();
                }
                else{
                    // The dialog needs exactly one parsed response whose text starts with "1~|~".
                    // Any other outcome, including an empty list, shows the not_authorized toast.
                    if (balances != null && balances.size() == 1) {

                        if (balances.get(0).getResponse().startsWith("1~|~")) {

                            // Prevents stacking a second copy when the earlier dialog is still
                            // attached.
                            if (chequesDialog == null || !chequesDialog.isAdded()) {

                                chequesDialog = ImagesDialogFragment.newInstance(balances);
                                chequesDialog.show(activity.getFragmentManager(), "Check your cheques Dialog");
                            }
                        }  else {
                            AppUtils.showToast(activity, activity.getString(R.string.not_authorized));

                        }
                    }  else {
                        AppUtils.showToast(activity, activity.getString(R.string.not_authorized));

                    }

                }

            }
            else{

                if(!fields[6].trim().isEmpty()){
                    ChequeFetchTask chequeAccountFetchTask = new ChequeFetchTask(activity, accountId, branchId, fields, balances, chequesMode );
                    chequeAccountFetchTask.execute();
                }
                else{
                    if (balances != null && balances.size() == 1) {

                        if (balances.get(0).getResponse().startsWith("1~|~")) {

                            if (chequesDialog == null || !chequesDialog.isAdded()) {

                                chequesDialog = ImagesDialogFragment.newInstance(balances);
                                chequesDialog.show(activity.getFragmentManager(), "Check your cheques Dialog");
                            }
                        }  else {
                            AppUtils.showToast(activity, activity.getString(R.string.not_authorized));

                        }
                    }  else {
                        AppUtils.showToast(activity, activity.getString(R.string.not_authorized));

                    }

                }


            }

        } catch (Exception e) {
            HttpUtils.logError(e);

        }

    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        try {

            // If this fails, progressDialog stays null.
            progressDialog = ProgressHelper.showProgress(activity);

        } catch (Exception e) {
            HttpUtils.logError(e);

        }

    }
}
