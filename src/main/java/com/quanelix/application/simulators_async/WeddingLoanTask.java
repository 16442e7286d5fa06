/*
 * Runs a wedding loan simulation request in the background and opens OtherSimulatorDetails with
 * the result. onPreExecute shows a progress dialog when the network is available. doInBackground
 * posts currency, amount, duration and grace period as JSON to the wedding loan endpoint.
 * onPostExecute dismisses the dialog and forwards the raw response with the amount and currency,
 * or shows a toast when the result is "-1" or empty.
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

public class WeddingLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute after the network check succeeds.
     */
    ACProgressFlower progressDialog;
    Activity activity;
    String loanAmount, currency, loanDuration, gracePeriod;
    boolean fromProducts;

    /**
     * The argument order is amount, currency, duration, grace; the fields are stored by name, and
     * the JSON keys follow those names.
     */
    public WeddingLoanTask(Activity activity, String loanAmount, String currency, String loanDuration, String gracePeriod, boolean isFromProducts) {
        this.activity = activity;
        this.loanAmount = loanAmount;
        this.currency = currency;
        this.loanDuration = loanDuration;
        fromProducts = isFromProducts;
        this.gracePeriod = gracePeriod;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "-1" if any step in the request throws, which onPostExecute reads as failure.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Currency", currency);
            jsonObject.put("LoanAmount", loanAmount);
            jsonObject.put("LoanDuration", loanDuration);
            // The grace value is sent under MonthsGracePeriod unchanged, the same key the travel
            // task uses.
            jsonObject.put("MonthsGracePeriod", gracePeriod);
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetWeddingLoanJSON");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dismiss is skipped while the activity is finishing; exceptions in this block are
            // logged and swallowed.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, OtherSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Wedding Loan");
                intent.putExtra("priceStr", loanAmount);
                // Amount and currency go under priceStr and currency, the same extras the personal
                // loan task sets.
                intent.putExtra("currency", currency);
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
            // With no network a no-internet toast replaces the dialog; the background request is
            // not cancelled here.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
