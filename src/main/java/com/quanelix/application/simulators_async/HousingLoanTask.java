/*
 * Runs a housing loan simulation request in the background and opens HousingSimulatorDetails with
 * the result. onPreExecute shows a progress dialog when the network is available. doInBackground
 * builds a JSON body from the six loan inputs, stripping a " months" suffix from both grace
 * values, and posts it to the housing loan endpoint. onPostExecute dismisses the dialog and
 * forwards the raw response with the inputs, or shows a toast when the result is "-1" or empty.
 */
package com.quanelix.application.simulators_async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.simulators.HousingSimulatorDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import org.json.JSONObject;

public class HousingLoanTask extends AsyncTask<Void, Void, String> {
    Activity activity;
    String loanType, purchasePrice, downPayment, graceOnAll, graceOnPrincipal, loanDuration;
    /**
     * Assigned only in onPreExecute after the network check passes.
     */
    ACProgressFlower progressDialog;
    boolean fromProducts;

    public HousingLoanTask(Activity activity, String purchasePrice, String loanType, String downPayment, String graceOnAll, String graceOnPrincipal, String loanDuration, boolean isFromProducts) {
        this.activity = activity;
        this.purchasePrice = purchasePrice;
        this.loanType = loanType;
        this.downPayment = downPayment;
        this.graceOnAll = graceOnAll;
        this.graceOnPrincipal = graceOnPrincipal;
        this.loanDuration = loanDuration;
        this.fromProducts = isFromProducts;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "-1" if any step in the try block throws, which onPostExecute reads as failure.
        String res = "-1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("HousingLoanType", loanType);
            jsonObject.put("PurchasePrice", purchasePrice);
            jsonObject.put("DownPayment", downPayment);
            // Grace values may carry a " months" suffix; replace removes it so "6 months" is sent
            // as "6", and a value without the suffix passes unchanged. A null grace value throws
            // here and is caught, leaving res at "-1".
            jsonObject.put("GracePeriodOnAll", graceOnAll.replace(" months", ""));
            jsonObject.put("GracePeriodOnPrincipale", graceOnPrincipal.replace(" months", ""));
            jsonObject.put("LoanDuration", loanDuration);

            res = HttpUtils.postJsonSecure(jsonObject, AppConfig.mobileAppWebServiceUrl + "/GetHousingLoanJSON");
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
                Intent intent = new Intent(activity, HousingSimulatorDetails.class);
                intent.putExtra("resp", s);
                intent.putExtra("title", "Housing Loan");
                intent.putExtra("priceStr", purchasePrice);
                // The down payment goes under selfFinanceStr, unlike the selfFinanStr key used by
                // the car and educational tasks, and loanType is passed under the "currency" key.
                intent.putExtra("selfFinanceStr", downPayment);
                intent.putExtra("currency", loanType);
                intent.putExtra("isFromProducts", fromProducts);
                // The request code is 2000 for both values of fromProducts.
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
            // With no network a toast is shown instead of the dialog; the request still goes ahead
            // afterwards.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
