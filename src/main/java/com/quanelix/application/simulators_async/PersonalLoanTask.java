/*
 * Runs a personal loan simulation request in the background and opens OtherSimulatorDetails with
 * the result. onPreExecute shows a progress dialog when the network is available. doInBackground
 * posts currency, period and amount as JSON to the personal loan endpoint. onPostExecute dismisses
 * the dialog and forwards the raw response with the amount and currency, or shows a toast when the
 * result is "-1" or empty.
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

public class PersonalLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute when the network is available.
     */
    ACProgressFlower progressDialog;
    String loanAmount, currency, loanPeriod;
    Activity activity;
    boolean fromProducts;

    /**
     * The argument order is amount, currency, period; the JSON keys are filled from the matching
     * fields, not by position.
     */
    public PersonalLoanTask(Activity activity, String loanAmount, String currency, String loanPeriod, boolean isFromProducts) {
        this.activity = activity;
        this.loanAmount = loanAmount;
        this.currency = currency;
        this.loanPeriod = loanPeriod;
        fromProducts = isFromProducts;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Remains "-1" when any step of the request throws.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            // The currency is sent to the server and also forwarded to the details screen later.
            jsonObject.put("Currency", currency);
            jsonObject.put("LoanPeriod", loanPeriod);
            jsonObject.put("LoanAmount", loanAmount);
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetPersonalLoanJSON");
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
            // only logged.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, OtherSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Personal Loan");
                intent.putExtra("priceStr", loanAmount);
                // The same "currency" key that the housing task fills with its loan type.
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
            // No network shows a toast instead of the dialog, without cancelling the task.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
