/*
 * Runs a car loan simulation request in the background and opens the result screen. onPreExecute
 * shows a progress dialog when the network is available. doInBackground posts the four form values
 * as JSON to the new-car or used-car endpoint chosen in the constructor. onPostExecute dismisses
 * the dialog and either starts CarSimulatorDetails with the raw response or shows a toast. The
 * returned String is the only hand-off between the background and UI steps, and "-1" marks a
 * failed request.
 */
package com.quanelix.application.simulators_async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.simulators.CarSimulatorDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import org.json.JSONObject;

public class CarLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute when the network check passes; onPostExecute dismisses it.
     */
    ACProgressFlower progressDialog;
    String price, selfFinancing;
    /**
     * endpoint is fixed at construction: isNew true selects the new-car path and false the
     * used-car path, appended later to the configured base URL.
     */
    String endpoint, loanPeriod, assurance;
    boolean fromProducts;
    Activity activity;

    public CarLoanTask(Activity activity, String price, boolean isNew, String selfFinancing, String loanPeriod, String assurance, boolean isFromProducts) {
        this.activity = activity;
        this.price = price;
        this.fromProducts = isFromProducts;
        this.selfFinancing = selfFinancing;
        this.loanPeriod = loanPeriod;
        this.assurance = assurance;
        if (isNew)
            endpoint = "/GetNewCarLoanJSON";
        else
            endpoint = "/GetUsedCarLoanJSON";
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "-1" if building the JSON or the POST throws, which onPostExecute treats the same
        // as a failed request.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SelfFinancing", selfFinancing);
            jsonObject.put("CarPrice", price);
            jsonObject.put("LoanPeriod", loanPeriod);
            jsonObject.put("Assurance", assurance);
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + endpoint);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dismiss is skipped while the activity is finishing; any exception in this block
            // is caught below and only logged.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            // "-1" or an empty string means no usable result; any other text is passed on unparsed
            // as the "resp" extra.
            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, CarSimulatorDetails.class);
                intent.putExtra("resp", s);
                // priceStr and selfFinanStr carry the user's inputs back to the details screen
                // alongside the response.
                intent.putExtra("priceStr", price);
                intent.putExtra("selfFinanStr", selfFinancing);
                intent.putExtra("isFromProducts", fromProducts);
                // request code tells the caller whether it came from the products screen
                if (fromProducts)
                    activity.startActivityForResult(intent, 2222);
                else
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
            // Without a network no dialog is created and a toast is shown instead; this check does
            // not cancel the background request.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
