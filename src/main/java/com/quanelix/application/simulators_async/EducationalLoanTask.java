/*
 * Runs an educational loan simulation request in the background and opens OtherSimulatorDetails
 * with the result. onPreExecute shows a progress dialog when the network is available.
 * doInBackground posts total amount, down payment, grace and period as JSON to the educational
 * loan endpoint. onPostExecute dismisses the dialog and forwards the raw response, or shows a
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

public class EducationalLoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute after a successful network check.
     */
    ACProgressFlower progressDialog;
    String totalAmount, downPayment, period, gracePeriod;
    Activity activity;
    boolean fromProducts;


    public EducationalLoanTask(Activity activity, String downPayment, String totalAmount, String period, String gracePeriod, boolean isFromProducts) {
        this.activity = activity;
        this.downPayment = downPayment;
        this.fromProducts = isFromProducts;
        this.totalAmount = totalAmount;
        this.period = period;
        this.gracePeriod = gracePeriod;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Remains "-1" when the JSON build or the POST throws, signalling failure to
        // onPostExecute.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TotalAmount", totalAmount);
            jsonObject.put("DownPayment", downPayment);
            // gracePeriod and period are sent exactly as received, with no unit stripping.
            jsonObject.put("Grace", gracePeriod);
            jsonObject.put("Period", period);
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetEducationalLoanJSON");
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
            // by the catch below.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, OtherSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Educational Loan");
                // totalAmount goes under priceStr and downPayment under selfFinanStr, the same
                // extra keys the car task uses.
                intent.putExtra("priceStr", totalAmount);
                intent.putExtra("selfFinanStr", downPayment);
                intent.putExtra("isFromProducts", fromProducts);
                // The request code is 2000 whether or not fromProducts is set; only the extra
                // carries that flag.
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
