/*
 * Runs a travel loan simulation request in the background and opens OtherSimulatorDetails with the
 * result. onPreExecute shows a progress dialog when the network is available, otherwise a toast
 * built from a string resource. doInBackground posts amount, period and grace period as JSON to
 * the travel loan endpoint. onPostExecute dismisses the dialog and forwards the raw response, or
 * shows a toast when the result is "-1" or empty.
 */
package com.quanelix.application.simulators_async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.simulators.OtherSimulatorDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import org.json.JSONObject;

public class TravelLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute when the network check passes.
     */
    ACProgressFlower progressDialog;
    Activity activity;
    String loanAmount, loanPeriod, gracePeriod;
    boolean fromProducts;

    public TravelLoanTask(Activity activity, String loanAmount, String loanPeriod, String gracePeriod, boolean isFromProducts) {
        this.activity = activity;
        this.loanAmount = loanAmount;
        this.gracePeriod = gracePeriod;
        fromProducts = isFromProducts;
        this.loanPeriod = loanPeriod;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Kept at "-1" if the JSON build or the POST throws.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LoanAmount", loanAmount);
            jsonObject.put("LoanPeriod", loanPeriod);
            // The grace value is sent under MonthsGracePeriod exactly as given; unlike the housing
            // task, no " months" suffix is stripped.
            jsonObject.put("MonthsGracePeriod", gracePeriod);
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetTravelLoanJSON");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dismiss is skipped while the activity is finishing; any exception is caught and
            // logged.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, OtherSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Travel Loan");
                // Only the response, title and product flag are passed; no amount or currency
                // extras are set.
                intent.putExtra("isFromProducts", fromProducts);
                activity.startActivityForResult(intent, 2000);

            } else
                AppUtils.showToast(activity, activity.getString(2131886353));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // On no network this task shows the toast through AppUtils.showToast with a resource
            // id, instead of the showNoInternetToast helper the other tasks call.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showToast(activity, activity.getString(2131886334));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
