/*
 * Runs an "i Loan" simulation request in the background and opens OtherSimulatorDetails with the
 * result. onPreExecute shows a progress dialog when the network is available. doInBackground posts
 * the month count and loan amount as JSON to the matching endpoint. onPostExecute dismisses the
 * dialog and forwards the raw response, or shows a toast when the result is "-1" or empty.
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

public class ILoanTask extends AsyncTask<Void, Void, String> {
    /**
     * Assigned only in onPreExecute when a network is available.
     */
    ACProgressFlower progressDialog;
    String months, loanAmount;
    Activity activity;
    boolean fromProducts;

    /**
     * The parameter order is loanAmount before months; swapping them at a call site would send
     * each value under the wrong JSON key.
     */
    public ILoanTask(Activity activity, String loanAmount, String months, boolean isFromProducts) {
        this.activity = activity;
        this.months = months;
        this.loanAmount = loanAmount;
        fromProducts = isFromProducts;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Kept at "-1" when the request setup or the POST throws.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MonthsLoanPeriod", months);
            jsonObject.put("LoanAmount", loanAmount);
            // The months value is sent under MonthsLoanPeriod as given, with no conversion.
            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetILoanJSON");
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
            // logged below.
            if (!activity.isFinishing())
                progressDialog.dismiss();

            if (!s.equals("-1") && !s.equals("")) {
                Intent intent = new Intent(activity, OtherSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "i Loan");
                // Only the loan amount is echoed back as priceStr; no self-financing or currency
                // extra is set.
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
            // No network means a toast in place of the dialog; doInBackground still runs.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
