/*
 * Meant as the base screen: the title lookup tests this activity against many concrete screen
 * classes. onCreate sets the age-based theme, an English default locale, a fullscreen window with
 * no title bar, the slide-in animation and a Wearable GoogleApiClient, and asks for notification
 * permission on API 33 and up. onResume logs a screen view, connects the wear client and, one
 * second later, swaps in a fresh local MessageReceiver. If the app came back from the background
 * while a session exists, it either shows the fingerprint prompt or logs out. onPause disconnects
 * the wear client, and onStop unregisters the receiver and records whether the app went to the
 * background. The static EbankingLoginChooser.sessionCookie is the session state that
 * loadAccounts, onResume and clearLoginSession share.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.quanelix.application.APR_Products_Details_Activity;
import com.quanelix.application.AssessExperienceActivity;
import com.quanelix.application.BranchesActivity;
import com.quanelix.application.ContactBranchesListCalls;
import com.quanelix.application.ContactUsActivity;
import com.quanelix.application.CountriesPicker;
import com.quanelix.application.CustomiseMenuActivity;
import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.EstateDetailsActivity;
import com.quanelix.application.EventActivity;
import com.quanelix.application.LocatorsActivity;
import com.quanelix.application.MainActivity;
import com.quanelix.application.MenuPage;
import com.quanelix.application.NewsDetailsActivity;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity2;
import com.quanelix.application.NotClient;
import com.quanelix.application.Products2Activity;
import com.quanelix.application.Products3Activity;
import com.quanelix.application.ProductsActivity;
import com.quanelix.application.R;
import com.quanelix.application.RealEstateActivity;
import com.quanelix.application.ReferAFriendActivity;
import com.quanelix.application.SendEmailActivity;
import com.quanelix.application.SendReportFraud;
import com.quanelix.application.ShareFeedbackActivity;
import com.quanelix.application.SpecialDealsActivity;
import com.quanelix.application.SplashActivity;
import com.quanelix.application.StolenChequeCard;
import com.quanelix.application.StolenChequeCard2;
import com.quanelix.application.StolenChequeFraud;
import com.quanelix.application.UsefulLinksActivity;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.simulators.CarSimulatorDetails;
import com.quanelix.application.simulators.CarsLoans;
import com.quanelix.application.simulators.EducationalLoan;
import com.quanelix.application.simulators.HousingLoan;
import com.quanelix.application.simulators.HousingSimulatorDetails;
import com.quanelix.application.simulators.I_Loan;
import com.quanelix.application.simulators.LoanRequestEmail;
import com.quanelix.application.simulators.MotorLoan;
import com.quanelix.application.simulators.OtherSimulatorDetails;
import com.quanelix.application.simulators.PersonalLoan;
import com.quanelix.application.simulators.SolarHeatSimulatorDetails;
import com.quanelix.application.simulators.SolarLoan;
import com.quanelix.application.simulators.TravelLoan;
import com.quanelix.application.simulators.WeddingLoan;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;
import java.util.Locale;

public class GlobalActivity extends FingerPrintActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Read and cleared in onResume only inside the session branch, so while no session cookie
     * exists a true value carries over to later resumes.
     */
    boolean pendingRelogin = false;
    /**
     * Alias of this, passed wherever a Context or Activity argument is needed.
     */
    Activity activity = this;
    /**
     * Replaced with new empty lists on every loadAccounts call, then handed to AccountsLoadTask2.
     */
    ArrayList<AccountBean> accountList, secondaryAccountList;
    ArrayList<LoansBean> loanList;
    /**
     * Built in onCreate but not connected there; onResume connects it, onPause disconnects it, and
     * each MessageReceiver holds it.
     */
    GoogleApiClient wearApiClient;
    /**
     * Stays null until the first delayed registration in onResume; onStop and onDestroy unregister
     * whatever it holds.
     */
    MessageReceiver messageReceiver;

    /**
     * The first instanceof branch that matches sets the string id, and several screens share one
     * id, such as the four simulator detail screens. A screen with no branch leaves title at 0, so
     * getString fails. onResume's catch then logs that error and skips everything after this call:
     * the receiver swap, the wear connect and the relogin check. Any new screen that extends this
     * class needs a branch here.
     */
    private void applyActivityTitle(Activity activity) throws Exception {
        int title = 0;
        if (activity instanceof SplashActivity) title = R.string.splash_title;
        else if (activity instanceof EbankingLoginChooser) title = R.string.ebanking_menu_label;
        else if (activity instanceof MenuPage) title = R.string.menu_list_menu_title;
        else if (activity instanceof APR_Products_Details_Activity) title = R.string.apr_produit_title;
        else if (activity instanceof AssessExperienceActivity) title = R.string.assess_experience_title;
        else if (activity instanceof BranchesActivity) title = R.string.branches_page_title;
        else if (activity instanceof CarSimulatorDetails) title = R.string.simulator_edt;
        else if (activity instanceof HousingSimulatorDetails) title = R.string.simulator_edt;
        else if (activity instanceof OtherSimulatorDetails) title = R.string.simulator_edt;
        else if (activity instanceof SolarHeatSimulatorDetails) title = R.string.simulator_edt;
        else if (activity instanceof CarsLoans) title = R.string.cars_loan_title;
        else if (activity instanceof ContactBranchesListCalls)
            title = R.string.contact_list_branches_title;
        else if (activity instanceof ContactUsActivity)
            title = R.string.contact_list_contact_us_title;
        else if (activity instanceof CountriesPicker)
            title = R.string.region_selector_activity_title;
        else if (activity instanceof CustomiseMenuActivity)
            title = R.string.customise_menu_menu_title;
        else if (activity instanceof EducationalLoan) title = R.string.educational_loan_title;
        else if (activity instanceof I_Loan) title = R.string.i_loan_title;
        else if (activity instanceof WeddingLoan) title = R.string.wedding_loan_title;

        else if (activity instanceof SolarLoan) title = R.string.solar_loan_title;

        else if (activity instanceof EstateDetailsActivity)
            title = R.string.estate_details_title;
        else if (activity instanceof HousingLoan) title = R.string.housing_loan_title;
        else if (activity instanceof PersonalLoan) title = R.string.personal_loan_title;
        else if (activity instanceof TravelLoan) title = R.string.travel_loan_title;
        else if (activity instanceof LoanRequestEmail) title = R.string.loan_request_email_title;
        else if (activity instanceof LocatorsActivity) title = R.string.location_menu_item_title;
        else if (activity instanceof MainActivity) title = R.string.main_activity_title;
        else if (activity instanceof MotorLoan) title = R.string.motor_loan_title;
        else if (activity instanceof NewsDetailsActivity) title = R.string.news_details_title;
        else if (activity instanceof NonEbanking_ProductsDetailsActivity)
            title = R.string.product_list_main_title;
        else if (activity instanceof NonEbanking_ProductsDetailsActivity2)
            title = R.string.product_list_main_title;
        else if (activity instanceof NotClient) title = R.string.not_client_label;
        else if (activity instanceof ProductsActivity)
            title = R.string.product_list_fragment_title;
        else if (activity instanceof Products2Activity)
            title = R.string.product_list_fragment_title;
        else if (activity instanceof Products3Activity)
            title = R.string.product_list_fragment_title;
        else if (activity instanceof NonEbanking_ProductsDetailsActivity
                || activity instanceof NonEbanking_ProductsDetailsActivity2)
            title = R.string.product_list_main_title;

        else if (activity instanceof RealEstateActivity) title = R.string.immobiler_loan_title;
        else if (activity instanceof ReferAFriendActivity)
            title = R.string.refer_a_friend_activity_title;
        else if (activity instanceof SendEmailActivity)
            title = R.string.send_an_email_activity_title;
        else if (activity instanceof SendReportFraud) title = R.string.send_report_fraud_title;
        else if (activity instanceof ShareFeedbackActivity)
            title = R.string.share_feedback_activity_title;
        else if (activity instanceof StolenChequeCard) title = R.string.stolen_cheque_card_title;
        else if (activity instanceof StolenChequeCard2) title = R.string.stolen_cheque_card_title;
        else if (activity instanceof StolenChequeFraud) title = R.string.stolen_cheque_card_title;

        else if (activity instanceof UsefulLinksActivity) title = R.string.useful_links_title;
        else if (activity instanceof EventActivity) title = R.string.event_list_title;
        else if (activity instanceof SpecialDealsActivity) title = R.string.hot_deals_list_title;

        // Logs the screen view under the resolved title text.
        AppUtils.logScreenView(activity, getResources().getString(title));
    }

    /**
     * overridePendingTransition must come after super.finish() to apply to this exit; it pairs the
     * slide-out-down exit with the slide-in-up entry from onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_down);
    }

    @Override
    public void clearLoginSession() {
        // Nulls the static cookie that loadAccounts and onResume test, so the next loadAccounts
        // sends the user to the login chooser.
        if (EbankingLoginChooser.sessionCookie != null) EbankingLoginChooser.sessionCookie = null;
    }

    @Override
    public void showProgress() {
        // Hands this activity to ProgressHelper so the indicator shows over the current screen.
        ProgressHelper.showProgress(activity);
    }

    /**
     * Like onDataRefreshed and onAccountsLoaded, an empty hook that subclasses can override.
     */
    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onDataRefreshed() {
    }

    /**
     * Starts from three new empty lists each time, so data from an earlier load is never reused.
     */
    @Override
    public void loadAccounts() {
        accountList = new ArrayList<>();
        secondaryAccountList = new ArrayList<>();
        loanList = new ArrayList<>();

        // No session means no account load: the login chooser opens with forFirstLogin set to true
        // instead.
        if (EbankingLoginChooser.sessionCookie == null)
            startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
        else {
            // Menu_EbankingActivity is the screen passed on to AccountsLoadTask2 along with the
            // three lists.
            Intent nextIntent = new Intent(activity, Menu_EbankingActivity.class);
            new AccountsLoadTask2(activity, nextIntent, false, true, null, 1, accountList, 1, secondaryAccountList, 1, loanList).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgeThemeResources.applyThemeForAge(this);
        // Only the JVM default locale changes here; the Configuration built next is not applied to
        // the resources.
        Locale.setDefault(new Locale("en"));
        Configuration config = new Configuration();
        config.locale = new Locale("en");
        // requestWindowFeature must run before any content view is set, so subclasses have to call
        // super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_none);

        // This activity is both the connection callback and the failure listener, and both are
        // empty methods below.
        wearApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        // POST_NOTIFICATIONS is a runtime permission from API 33 on, so older versions never
        // request it; the answer returns with request code 206.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 33)
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 206);
    }

    @Override
    public void onAccountsLoaded() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered by onResume's delayed task.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On a HOME key-up the whole process is killed, which ends every activity and drops the
        // in-memory static session cookie; other keys go to default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which reconnects only when the client is not already connected.
        wearApiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            applyActivityTitle(activity);
            // new Handler() binds to the calling thread's looper, so the registration runs on the
            // main thread one second (1000 ms) after resume.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // a screen already left registers nothing that its onStop and onDestroy would miss
                    if (isDestroyed()) return;
                    // Unregistering the old receiver before replacing it keeps at most one
                    // registered, so repeated resumes do not stack receivers.
                    if (messageReceiver != null)
                        LocalBroadcastManager.getInstance(GlobalActivity.this).unregisterReceiver(messageReceiver);
                    // Each receiver gets the current wear client and its own new empty list.
                    messageReceiver = new MessageReceiver(wearApiClient, new ArrayList<>());
                    // Only local broadcasts with action ACTION_SEND reach the receiver.
                    IntentFilter newFilter = new IntentFilter(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= 33)
                        LocalBroadcastManager.getInstance(GlobalActivity.this).registerReceiver(messageReceiver, newFilter);
                    else
                        LocalBroadcastManager.getInstance(GlobalActivity.this).registerReceiver(messageReceiver, newFilter);
                }
            }, 1000);
            // Checking first avoids a second connect when onPause did not run between resumes.
            if (!wearApiClient.isConnected())
                wearApiClient.connect();

            // Only matters while a session exists. pendingRelogin is set in onStop when the app went
            // to the background.
            if (EbankingLoginChooser.sessionCookie != null) {
                // Trace: with rememberMe and fingerprint both true, the fingerprint prompt opens;
                // with rememberMe true and fingerprint false, nothing happens and the session
                // stays; with rememberMe false, LogoutTask runs.
                if (pendingRelogin) {
                    if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.rememberMeKey, false)) {
                        if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.fingerprintKey, false))
                            showFingerprintPrompt(false, 3);
                    } else new LogoutTask(this, false).execute();
                }
                // Reset even when no relogin was needed, so a later resume without a trip to the
                // background does not prompt again.
                pendingRelogin = false;
            }
        } catch (Exception e) {
            // Catches failures from every step above, including a title lookup with no match, and
            // only logs them.
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters on every stop; the delayed task in onResume registers a new receiver on the
        // next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // Records whether the app as a whole, not just this screen, has gone to the background;
        // onResume reads this.
        pendingRelogin = AppUtils.isAppInBackground(activity);
    }
}
