/*
 * Runs a solar heater loan simulation request in the background and opens
 * SolarHeatSimulatorDetails with the result. onPreExecute shows a progress dialog when the network
 * is available. doInBackground posts the loan period and amount as JSON to the solar heater
 * endpoint. onPostExecute dismisses the dialog and forwards the raw response with the amount, or
 * shows a toast when the result is "-1" or empty.
 */
package com.quanelix.application.simulators_async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.simulators.SolarHeatSimulatorDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import org.json.JSONObject;

public class SolarHeatLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute after the network check passes.
     */
    ACProgressFlower progressDialog;
    String loanAmount, loanPeriod;
    Activity activity;
    boolean fromProducts;

    /**
     * loanAmount is taken before loanPeriod; the constructor stores them by name, so the
     * assignment order has no effect.
     */
    public SolarHeatLoanTask(Activity activity, String loanAmount, String loanPeriod, boolean isFromProducts) {
        this.activity = activity;
        this.loanPeriod = loanPeriod;
        this.loanAmount = loanAmount;
        fromProducts = isFromProducts;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "-1" if building or posting the JSON throws.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LoanPeriod", loanPeriod);
            jsonObject.put("LoanAmount", loanAmount);
            // Both values are sent as received strings under LoanPeriod and LoanAmount.
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetSolarHeaterLoanJSON");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dismiss is skipped while the activity is finishing; any exception is caught
            // below and logged.
            if (!activity.isFinishing())
                progressDialog.dismiss();
            
            if (!s.equals("-1") && !s.equals("")) {
                // The result goes to SolarHeatSimulatorDetails rather than the shared
                // OtherSimulatorDetails screen, still with request code 2000.
                Intent intent = new Intent(activity, SolarHeatSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Solar Heat Loan");
                intent.putExtra("priceStr", loanAmount);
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
            // When the network is down a toast is shown and no dialog is created.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
