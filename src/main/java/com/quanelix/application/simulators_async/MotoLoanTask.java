/*
 * Runs a motorbike loan simulation request in the background and opens OtherSimulatorDetails with
 * the result. onPreExecute shows a progress dialog when the network is available. doInBackground
 * posts self-financing, price, period and assurance as JSON to the moto loan endpoint.
 * onPostExecute dismisses the dialog and passes the raw response plus the price inputs, or shows a
 * toast when the result is "-1" or empty.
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

public class MotoLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute after the network check succeeds.
     */
    ACProgressFlower progressDialog;
    String selfFinancing, motoPrice, loanPeriod, assurance;
    Activity activity;
    boolean fromProducts;

    /**
     * selfFinancing comes before motoPrice here, the reverse of the price and self-financing order
     * in CarLoanTask's constructor.
     */
    public MotoLoanTask(Activity activity, String selfFinancing, String motoPrice, String loanPeriod, String assurance, boolean isFromProducts) {
        this.activity = activity;
        this.selfFinancing = selfFinancing;
        this.motoPrice = motoPrice;
        this.loanPeriod = loanPeriod;
        this.assurance = assurance;
        fromProducts = isFromProducts;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "-1" if the JSON build or the POST throws, which onPostExecute treats as failure.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            // The same four fields as the car request are sent, with MotoPrice taking the place of
            // CarPrice.
            jsonObject.put("SelfFinancing", selfFinancing);
            jsonObject.put("MotoPrice", motoPrice);
            jsonObject.put("LoanPeriod", loanPeriod);
            jsonObject.put("Assurance", assurance);
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetMotoLoanJSON");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {

            // The dismiss is skipped while the activity is finishing; exceptions here are logged
            // and swallowed.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, OtherSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Moto Loan");
                intent.putExtra("priceStr", motoPrice);
                // The self-financing value goes under the selfFinanceStr key, as in the housing
                // task, not selfFinanStr.
                intent.putExtra("selfFinanceStr", selfFinancing);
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
            // Without a network only a toast is shown and the dialog field stays unset.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
