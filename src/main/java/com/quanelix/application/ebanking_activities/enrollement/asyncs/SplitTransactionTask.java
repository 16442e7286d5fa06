/*
 * Posts the split parts of one transaction and passes the list parsed from the reply to a
 * SplitCallback. The constructor removes the last element of the given splits list, which is the
 * caller's own list, before anything is sent. onPreExecute checks the network on the UI thread and
 * shows a progress dialog unless hideProgress is set. When offline it toasts, reports an empty
 * error and sets failed so that doInBackground sends nothing. doInBackground serialises the
 * remaining splits, posts them to the path that holds the transaction id, and parses the reply
 * with Transaction3.parseList. onPostExecute turns a non-null list into onSuccess and a null one
 * into onError.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.beans.Transaction3;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SplitTransactionTask extends AsyncTask<Void, Void, ArrayList<Transaction3>> {

    ACProgressFlower progressDialog;
    public boolean loading = false, finished = false;
    boolean failed = false;
    Activity activity;
    SplitCallback callback;
    boolean hideProgress;
    ApiResponse parsedResult;
    String label, transactionId;
    LayoutInflater inflater;
    Attachment response;
    /**
     * Stays null unless the status is 200–399, which onPostExecute reads as failure.
     */
    ArrayList<Transaction3> results;
    /**
     * The caller's list itself, so the removal in the constructor also shortens the list the
     * caller holds.
     */
    ArrayList<Transaction2> splits;

    public SplitTransactionTask(Activity activity, SplitCallback callback,
                                String transactionId, RelativeLayout noNetwork, boolean hideProgress,
                                ArrayList<Transaction2> splits) {
        this.activity = activity;
        this.callback = callback;
        this.hideProgress = hideProgress;
        this.transactionId = transactionId;
        // With three splits, two are sent and the caller's list is left with two. An empty list
        // makes remove(-1) throw IndexOutOfBoundsException from the constructor.
        this.splits = splits;
        // the last entry of the list is not sent
        splits.remove(splits.size() - 1);
    }

    public void clearActivity() {
        this.activity = null;
    }

    @Override
    protected ArrayList<Transaction3> doInBackground(Void... params) {
       if (!failed) {
            try {
                // Built from the list after the constructor's removal.
                JSONObject request = Transaction2.toTransactionsJson(splits);
                String cookie = "";
                // Each pass appends one stored cookie, followed by ';'. With no stored cookies it
                // stays empty and only the session cookie goes out.
                for(int i = 0; i < HttpUtils.cookies.size();i++){
                    cookie += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                // transactionId goes into the path unencoded: id "T1" gives
                // .../transactions/T1/split.
                response = AppUtils.requestJsonObject(request, headers, "https://online-bank.example/FR-New-IB/transactions/"+transactionId+"/split", "POST");
                if (response.getSize() >= 200 && response.getSize() < 400){
                    String result = response.getName();
                    // Set to an empty list before the cancel check, so a good status always yields
                    // a non-null result; a cancelled task gets onCancelled rather than
                    // onPostExecute.
                    results = new ArrayList<>();
                    if(!isCancelled()) {
                        results = Transaction3.parseList(result);
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(ArrayList<Transaction3> result) {
        super.onPostExecute(result);
        try {
            try {
                // progressDialog is null when hideProgress was set; the exception is logged and
                // the callbacks below still run.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            loading = false;
            // A null list with a reply reports its status, e.g. "400". With no reply, getSize()
            // throws into the catch below, which reports the fixed message. Without a callback the
            // outcome is only logged.
            if (this.callback != null) {
                if (result != null)
                    this.callback.onSuccess(result);
                else this.callback.onError(response.getSize() + "");
            }
            else HttpUtils.logError(new Exception("An error has occured, try again later"));
        } catch (Exception e) {
            HttpUtils.logError(e);
            // Guarded so that a missing callback does not raise a second exception from inside the
            // handler.
            if (this.callback != null)
                this.callback.onError("An error has occured, try again later");
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Decided on the UI thread before doInBackground reads failed.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!hideProgress) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_error));
                this.callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }

    }

    /**
     * onSuccess receives the ArrayList of Transaction3; onError receives a String.
     */
    public interface SplitCallback {
        void onSuccess(Object result);
        void onError(Object error);
    }
}
