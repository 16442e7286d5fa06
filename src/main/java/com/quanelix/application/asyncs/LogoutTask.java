/*
 * Ends the e-banking session on the server and resets the client's session state. The constructors
 * take the username and company id from LoginTask3 or LoginTask2 statics, according to the
 * SMS-mode preference. doInBackground posts a DESTROY.SESSION command through HttpUtils.postForm,
 * retrying once on a null reply, except when showToast is set. onPostExecute clears cookies,
 * static fragment and card caches and saved tokens, then opens MenuPage on a cleared task and
 * unregisters the refresh receiver. The static inProgress flag is raised in onPreExecute.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.MenuPage;
import com.quanelix.application.R;
import com.quanelix.application.TermsAndConditionsActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask3;
import com.quanelix.application.ebanking_asyncs.AccountsSummaryTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.ebanking_fragments.AccountsFragment2;
import com.quanelix.application.ebanking_fragments.BeneficiariesFragment;
import com.quanelix.application.ebanking_fragments.LoansMenuFragment;
import com.quanelix.application.ebanking_fragments.MessagesFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment2;
import com.quanelix.application.ebanking_fragments.TransferMenuFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment2;
import com.quanelix.application.ebanking_fragments.statements_fragments.CardStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.RoutineStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.TypedStatementsFragment;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.RefreshReceiver;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public class LogoutTask extends BaseAsyncTask {

    Activity activity;
    EncryptedSharedPreferences prefs;
    ACProgressFlower progressDialog;
    String response;

    /**
     * Set true in onPreExecute. It is lowered only when logout runs while MenuPage is already
     * showing; otherwise it stays true.
     */
    public static boolean inProgress;

    /**
     * withPin is true only for the two-argument constructor; it picks which constructor builds the
     * extra task passed to postForm.
     */
    boolean forceLogout, withPin;

    String username, companyId;
    /**
     * When true the server call is skipped and a server-error toast replaces the logged-out
     * message.
     */
    boolean showToast = false;

    public LogoutTask(Activity activity, boolean forceLogout) {
        this.activity = activity;
        this.forceLogout = forceLogout;
        this.withPin = true;
        prefs = UserPreferences.createPrefs(activity, "SBA");
        // The mode must be read at construction, because the login task that stored these statics
        // differs between SMS and non-SMS logins.
        if (!UserPreferences.getInstance(activity).isSms()) {
            username = LoginTask3.getLastUsername();
            companyId = LoginTask3.getCompanyId();
        } else {
            username = LoginTask2.getUserName();
            companyId = LoginTask2.getCompanyId();
        }
    }

    public LogoutTask(Activity activity, boolean forceLogout, boolean showToast) {
        this.activity = activity;
        this.showToast = showToast;
        this.forceLogout = forceLogout;
        this.withPin = false;
        prefs = UserPreferences.createPrefs(activity, "SBA");
        if (!UserPreferences.getInstance(activity).isSms()) {
            username = LoginTask3.getLastUsername();
            companyId = LoginTask3.getCompanyId();
        } else {
            username = LoginTask2.getUserName();
            companyId = LoginTask2.getCompanyId();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        inProgress = true;
        try {
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            if (!showToast) {
                String token = SavedLoginLoadTask.getLoadedToken();
                String[] names = {"method", "requestType", "routineArgs", "command", "user", "allowcontext", "clientExpansion"};
                // username is sent twice, as routineArgs and as user; the other values are fixed.
                String[] values = {"post", "DESTROY.SESSION", username, "globusCommand", username, "NO", "true"};
                List<NameValuePair> postValues = new ArrayList<NameValuePair>();
                for (int i = 0; i < names.length; i++) {
                    postValues.add(new BasicNameValuePair(names[i], values[i]));
                }

                if (!withPin) {
                    // postForm gets this task and a new LogoutTask built with the same flags as
                    // this one.
                    response = HttpUtils.postForm(activity, token, postValues, UserPreferences.getInstance(activity).isSms(), this, new LogoutTask(activity, forceLogout, showToast));
                    // A null reply gets exactly one more identical attempt.
                    if (response == null) response = HttpUtils.postForm(activity, token, postValues, UserPreferences.getInstance(activity).isSms(), this, new LogoutTask(activity, forceLogout, showToast));
                } else {
                    response = HttpUtils.postForm(activity, token, postValues, UserPreferences.getInstance(activity).isSms(), this, new LogoutTask(activity, forceLogout));
                    if (response == null) response = HttpUtils.postForm(activity, token, postValues, UserPreferences.getInstance(activity).isSms(), this, new LogoutTask(activity, forceLogout));
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) progressDialog.dismiss();
            // Clears the shared session cookie and installs a new, empty java.net cookie manager
            // as the process default.
            EbankingLoginChooser.sessionCookie = null;
            CookieManager cookieManager = new CookieManager();
            cookieManager.getCookieStore().removeAll();
            CookieHandler.setDefault(cookieManager);
            /**check if we are already in TaC Activity*/
            if (!(activity instanceof TermsAndConditionsActivity)) {
                if (!showToast) AppUtils.showToast(activity, activity.getString(R.string.logged_out));
                else Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show();
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.del_succ));
            }
            // Result code 111 is set on the current activity before it is replaced.
            activity.setResult(111);

            /**set as null all fragments instances*/
            TransferMenuFragment.instance = null;
            MessagesFragment.instance = null;
            BeneficiariesFragment.instance = null;
            AccountsFragment.instance = null;
            ServicesFragment2.instance = null;
            ServicesFragment.instance = null;
            LoansMenuFragment.instance = null;
            AccountsFragment2.instance = null;


            RoutineStatementsFragment.instance = null;
            TypedStatementsFragment.instance = null;
            CardStatementsFragment.instance = null;
            AccountStatementsFragment2.instance = null;
            AccountStatementFragment.instance = null;

            AppConfig.demoSession = false;
            try {

                // Blanks the tokens and flags that LoginTask3's signing callback saved; failures
                // here are logged without stopping the rest of the cleanup.
                UserPreferences userPrefs = UserPreferences.getInstance(activity);
                userPrefs.saveAccessToken("");
                userPrefs.saveExpiresIn("");
                userPrefs.saveRefreshToken("");
                userPrefs.saveRefreshTokenHeader("");
                userPrefs.saveFlag("is_pfm", false);
                userPrefs.saveFlag("is_portfolio", false);
                userPrefs.saveEnrollmentDate("");
                userPrefs.saveCdnLink("");
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            // NEW_TASK with CLEAR_TASK removes the whole back stack before MenuPage opens; only
            // when MenuPage is already current is inProgress cleared.
            if (!(activity instanceof MenuPage)) {
                activity.startActivity(new Intent(activity, MenuPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.overridePendingTransition(R.anim.slide_in_back, R.anim.stay);
            } else inProgress = false;

            // The refresh timer is cancelled before the receiver is unregistered, and only when
            // the static receiver has been set.
            if (GlobalLogoutActivity.refreshReceiver != null) {
                if (RefreshReceiver.refreshTimer != null) {
                    RefreshReceiver.refreshTimer.cancel();
                }
                activity.unregisterReceiver(GlobalLogoutActivity.refreshReceiver);
            }

            try {
                // Card caches and the WebView cache are cleared in their own try, so a failure
                // there is logged apart from the outer cleanup.
                AccountsSummaryTask.cardBeans = null;
                AccountsLoadTask3.innerCardGroups = null;
                AppUtils.clearWebViewCache(activity);
            } catch (Exception e) { HttpUtils.logError(e); }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
