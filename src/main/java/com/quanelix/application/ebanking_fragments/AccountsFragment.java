/*
 * Shows the signed-in user's account summaries with a transfer menu and links to cards and news,
 * and runs the accounts load with automatic retries. onCreateView inflates the layout once and
 * calls initViews, which finds the views, builds the shared accountsCallback and starts an
 * AccountsLoadTask3 that reports back through that callback. A failure goes to retryLoad, which
 * starts the task again up to maxRetries times and then calls showLoadErrorDialog to offer a retry
 * or a logout. The instance, callback and current task are held in static fields. Pull-to-refresh
 * and pending reloads are handed to the hosting Menu_EbankingActivity, which mActivity is cast to.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.NewsActivity;
import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountSummaryAdapter;
import com.quanelix.application.adapters.TransactionMenuAdapter;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.beans.PortfolioBean;
import com.quanelix.application.beans.SelectableOption;
import com.quanelix.application.beans.Settings2;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.SBACardsActivity;
import com.quanelix.application.ebanking_activities.enrollement.EnrollmentOption;
import com.quanelix.application.ebanking_activities.transfers.donations.NGOActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask3;
import com.quanelix.application.fragments.AccountOptionsDialogFragment;
import com.quanelix.application.fragments.TransferLimitDialogFragment;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.DateUtils2;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * As a PfmVisibilityListener it answers visibility changes by redrawing the current account list.
 */
public class AccountsFragment extends Fragment implements AccountOptionsDialogFragment.PfmVisibilityListener
{

    /**
     * Shared instance handed out by getInstance, replaced once the activity it was built in is
     * destroyed.
     */
    public static AccountsFragment instance      = null;
    public View               rootView;
    /**
     * Built in initViews and reused by every retry and by the dialog's Retry, so each load reports
     * to the same success and error handling; null until initViews has run.
     */
    public static AccountsLoadTask3.AccountsCallback accountsCallback;
    Activity                mActivity;
    private TextView fullAccessLabel;
    RecyclerView              accountsList;
    RecyclerView              transfersList;
    LinearLayout              cardsLayout;
    LinearLayout              newsLayout;
    TextView cardsLabel;
    TextView newsLabel;
    SwipeRefreshLayout refreshLayout;
    /**
     * Accounts from the last successful load; null until then, and refreshAdapter does nothing
     * while it is null.
     */
    ArrayList<AccountSummary> accounts;
    boolean                   hasPfm,hasPortfolio,hasDonation;
    boolean hasFailed=false;
    /**
     * Counts automatic retries made by retryLoad: with maxRetries 2, the first two failures retry
     * and the third shows the error dialog. Only retryLoad changes the count, so once it reaches 2
     * any later failure goes straight to the dialog.
     */
    int retryCount = 0;
    int maxRetries = 2;
    boolean pendingLoad = false;
    /**
     * Latest load task, replaced on every start or retry.
     */
    public static AccountsLoadTask3 accountsTask;

    TransferLimitDialogFragment withdrawInfoDialog;

    /**
     * Shown once automatic retries run out; it cannot be cancelled, so the user must pick Cancel
     * or Retry.
     */
    private void showLoadErrorDialog( )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("We were unable to get your accounts");
        builder.setCancelable(false);
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Cancel ends the session through LogoutTask.
                new LogoutTask(mActivity, true).execute();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Retry only starts when the host is Menu_EbankingActivity, with a fresh task
                // whose retry flag is off and count is 0, reusing the shared callback.
                if (mActivity instanceof Menu_EbankingActivity)
                {
                    accountsTask = new AccountsLoadTask3(mActivity, rootView,hasFailed,false,0,null,accountsCallback);
                    accountsTask.execute();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
    public AccountsFragment(){
    }
    /**
     * Lazily creates the single shared instance, and a new one once the activity that the shared
     * one was built in is destroyed, so a recreated screen never reuses the old activity's views.
     */
    public static AccountsFragment getInstance(){
        if(instance==null || (instance.mActivity!=null && instance.mActivity.isDestroyed())){
            instance=new AccountsFragment();
        }
        return instance;
    }
    private void openCards(View view)
    {
        Intent intent = new Intent(mActivity, SBACardsActivity.class);
        startActivity(intent);
    }

    private void openNews(View view)
    {
        Intent intent = new Intent(mActivity, NewsActivity.class);
        startActivity(intent);
    }

    public void onAccountListLoaded(ArrayList<TransactionRecord> items){

    }

    /**
     * Pushes the summary's date to the activity's notification icon when it has one, then passes
     * the summary to onBalanceLoaded with the stored currency flag. A failed cast or a null
     * summary inside the try is only logged, and the balance step still runs.
     */
    public void onAccountDetailLoaded( ExpenseSummary summary)
    {
        try
        {
            if(summary.getDate()!=null)
            {
                ((Menu_EbankingActivity) mActivity).setNotificationIcon(summary.getDate());
            }
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }

        // The is_usd preference defaults to true when it was never saved.
        boolean isUSD = UserPreferences.getInstance(mActivity).getBoolean("is_usd", true);
        onBalanceLoaded(isUSD,summary,true);

    }

    public void onBalanceLoaded( boolean isUSD,ExpenseSummary summary , boolean isRefreshing)
    {

    }

    public void onStatementsLoaded(ArrayList<Settings2> items)
    {

    }

    public void onStatementsReceived( ArrayList<Settings2> stmts)
    {
        onStatementsLoaded(stmts);
    }

    /**
     * Same currency lookup as onAccountDetailLoaded, but here any failure is logged and skips the
     * onAccountInfoChanged call.
     */
    public void onAccountInfoLoaded( PortfolioBean summary)
    {
        try
        {


            boolean isUSD = UserPreferences.getInstance(mActivity).getBoolean("is_usd", true);
            onAccountInfoChanged(isUSD, summary, true);
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }
    }

    public void onAccountInfoChanged( boolean isUSD, PortfolioBean summary, boolean isRefreshing)
    {

    }

    /**
     * Must run after rootView is inflated, since every lookup reads from it; onCreateView calls it
     * once per inflated view.
     */
    public void initViews()
    {
        // mActivity is only set here, so methods using it before initViews see null.
        mActivity = getActivity();
        accountsList = (RecyclerView) rootView.findViewById(R.id.accounts_list);
        accountsList.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        transfersList = (RecyclerView) rootView.findViewById(R.id.grid_menu);
        cardsLayout = (LinearLayout) rootView.findViewById(R.id.cards_layout);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.news_layout);
        cardsLabel = (TextView) rootView.findViewById(R.id.cards_label);
        newsLabel = (TextView) rootView.findViewById(R.id.news_label);
        fullAccessLabel = (TextView) rootView.findViewById(R.id.full_access_label);
        cardsLabel.setOnClickListener(this::openCards);
        newsLabel.setOnClickListener(this::openNews);

        // The transfer menu and its label show only when the stored access value contains "full"
        // in any letter case, e.g. "Full" lowercases to "full" and shows them; any other value
        // hides both.
        if(!UserPreferences.getInstance(mActivity).getStringValue(UserPreferences.accessKey).toLowerCase().contains("full")){
            transfersList.setVisibility(View.GONE);
            fullAccessLabel.setVisibility(View.GONE);
        }
        else{
            transfersList.setVisibility(View.VISIBLE);
            fullAccessLabel.setVisibility(View.VISIBLE);
        }
        // Errors go to retryLoad; results fill the transfer menu and the account list.
        accountsCallback = new AccountsLoadTask3.AccountsCallback() {
            @Override
            public void onError(Object error) {
                retryLoad();
            }
            @Override
            public void onSuccess(Object result) {
                // The two transfer options are set even when the result holds no accounts; both
                // carry the value Transfer and differ by index 0 and 1.
                ArrayList<SelectableOption> menuItems = new ArrayList<>();

                SelectableOption item1 = new SelectableOption();
                item1.setIndex(0);
                item1.setTitle("Between Accounts");
                item1.setValue("Transfer");
                menuItems.add(item1);

                SelectableOption item2 = new SelectableOption();
                item2.setIndex(1);
                item2.setTitle("To a beneficiary");
                item2.setValue("Transfer");
                menuItems.add(item2);
                transfersList.setAdapter(new TransactionMenuAdapter(mActivity,menuItems));

                // An empty or null list leaves the account list without an adapter, so later
                // updateAdapter calls have nothing to update.
                accounts = (ArrayList<AccountSummary>) result;
                if (accounts != null && accounts.size() != 0) {

                    hasPfm = UserPreferences.getInstance(mActivity).getBoolean("is_pfm", false);
                    hasPortfolio = UserPreferences.getInstance(mActivity).getBoolean("is_portfolio", false);
                    hasDonation = UserPreferences.getInstance(mActivity).getBoolean("is_donation", false);
                    // With PFM on and outside local test mode, the activity is also asked to load
                    // PFM data after the list is set; otherwise only the list is shown.
                    if (hasPfm && !AppConfig.isLocalTest) {
                        accountsList.setAdapter(new AccountSummaryAdapter(mActivity, accounts));

                        ( (Menu_EbankingActivity) mActivity).loadPfmData(true);

                    } else {
                        accountsList.setAdapter(new AccountSummaryAdapter(mActivity, accounts));
                    }

                    // The flag is cleared before the donations screen opens, so it opens once per
                    // setting, with request code 1000 returning to the activity.
                    if (AppConfig.openDonationsOnLoad) {
                        AppConfig.openDonationsOnLoad = false;
                        Intent intent = new Intent(mActivity, NGOActivity.class);
                        mActivity.startActivityForResult(intent, 1000);
                    }
                }
            }

        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner stops at once and the activity's reload takes over; local test mode
                // skips reloading entirely.
                refreshLayout.setRefreshing(false);
                if (!AppConfig.isLocalTest)
                {

                    ( (Menu_EbankingActivity) mActivity).needsAccountsReload = true;
                    ( (Menu_EbankingActivity) mActivity).needsPfmReload = true;
                    ( (Menu_EbankingActivity) mActivity).needsTdaReload = true;

                    ( (Menu_EbankingActivity) mActivity).reloadAllData();
                }

            }
        });
        // First load: no failure flag, retry flag off, count 0.
        accountsTask = new AccountsLoadTask3(mActivity, rootView, false,false,0,null,accountsCallback);
        accountsTask.execute();
    }

    /**
     * The visibility value is passed on, but refreshAdapter does not use it; the list is only
     * redrawn.
     */
    @Override
    public void onPfmVisibilityChanged(boolean visible) {
        refreshAdapter(visible);
    }


    public void refreshAccounts()
    {
        onRetry();
    }

    public void onRetry()
    {

    }
    /**
     * Redraws existing rows only when both an adapter and a loaded account list exist; before the
     * first successful load it does nothing.
     */
    public void refreshAdapter(boolean isVisible) {
        if (accountsList != null && accountsList.getAdapter() != null && accounts!=null)
        {
            accountsList.getAdapter().notifyDataSetChanged();

        }
    }

    public void onEnrollmentListLoaded(ArrayList<EnrollmentOption> items)
    {

    }

    public void onLoadingChanged(boolean loading)
    {
    }

    public void reload()
    {
        onDataReady();
    }

    public void onFlagsChanged(boolean hasPfm ,boolean hasExpenses, boolean hasStats ,boolean hasEnrollments )
    {

    }

    public void setRefreshing( boolean isRefreshing)
    {
        try
        {
            // The catch also covers calls made before initViews, while refreshLayout is still
            // null.
            refreshLayout.setRefreshing(isRefreshing);
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }
    }

    public void onPfmChanged( boolean isPfm)
    {

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The view is inflated and set up only on the first call; later calls return the same view
        // without starting another load.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_accounts_tab, container, false);
            initViews();
            if (AppConfig.showLimitsPopup)
            {
                String date = UserPreferences.getInstance(mActivity).getStringValue("SHOW_LIMIT_FREQUENCY_DATE");

                // An empty stored date means the limits popup was never shown, so it is shown now
                // and today's date stored.
                if(date.isEmpty())
                {
                    // Skips opening a second dialog while one is already added.
                    if(withdrawInfoDialog==null ||! withdrawInfoDialog.isAdded()) {
                        try
                        {
                            withdrawInfoDialog = new TransferLimitDialogFragment();
                            withdrawInfoDialog.show(getActivity().getSupportFragmentManager(), "withDrawInfoDialog");
                        }
                        catch (Exception e){
                            HttpUtils.logError(e);
                        }

                        // The date is saved even when showing threw, so the popup is not tried
                        // again until the frequency gap passes.
                        UserPreferences.getInstance(mActivity).saveString("SHOW_LIMIT_FREQUENCY_DATE", DateUtils2.nowAsString());
                    }
                }
                else {
                    // After that first showing, the dialog reappears once at least
                    // limitsPopupFrequency days have passed since the stored date; a value of 0
                    // shows it every time.
                    if(DateUtils2.daysBetween(date, DateUtils2.nowAsString()) >= AppConfig.limitsPopupFrequency)
                    {
                        if (withdrawInfoDialog == null || !withdrawInfoDialog.isAdded())
                        {
                            try
                            {
                                withdrawInfoDialog = new TransferLimitDialogFragment();
                                withdrawInfoDialog.show(getActivity().getSupportFragmentManager(), "withDrawInfoDialog");
                            }
                            catch (Exception e){
                                HttpUtils.logError(e);
                            }
                            UserPreferences.getInstance(mActivity).saveString("SHOW_LIMIT_FREQUENCY_DATE", DateUtils2.nowAsString());
                        }
                    }
                }

            }
        }

        try
        {
            // Pending reloads are handed to the activity on every call, including ones that reuse
            // the cached view.
            if (mActivity instanceof Menu_EbankingActivity)
            {
                ( (Menu_EbankingActivity) mActivity).processPendingReloads();
            }
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }

        return rootView;
    }

    public void onTransfersChanged( boolean hasTransfers)
    {

    }

    public void onPortfolioChanged( boolean hasPortfolio)
    {

    }

    public void onDonationChanged( boolean hasDonation)
    {

    }

    public void onDataReady()
    {


    }

    public void onTabSelected( int index)
    {

    }





    /**
     * Called from the callback's onError. While retryCount is below maxRetries it starts a new
     * task with the retry flag on and the raised count, e.g. 0 becomes 1 on the first retry; at
     * the limit it shows the error dialog. A host other than Menu_EbankingActivity neither retries
     * nor counts.
     */
    public void retryLoad()
    {
        if (retryCount < maxRetries) {
            if (mActivity instanceof Menu_EbankingActivity) {
                retryCount++;
                accountsTask = new AccountsLoadTask3(mActivity, rootView, hasFailed,true,retryCount,null,accountsCallback);
                accountsTask.execute();
            }
        }
        else {
            showLoadErrorDialog();
        }
    }

    public void onAccountsLoaded(List<AccountSummary> accountSummaries)
    {
        updateAdapter(accountSummaries);
    }

    public void onInfoLoaded(ArrayList<TransactionRecord> items)
    {
        onAccountListLoaded(items);
    }

    /**
     * Replaces the rows only when the list already has an AccountSummaryAdapter, set by the first
     * successful load; errors are logged. The accounts field is not changed here.
     */
    public void updateAdapter(List<AccountSummary> accountSummaries)
    {
        try
        {
            if (accountsList != null && accountsList.getAdapter() != null && accountsList.getAdapter() instanceof AccountSummaryAdapter)
            {
                ((AccountSummaryAdapter) accountsList.getAdapter()).setItems(accountSummaries);
            }
        }
        catch (Exception e)
        {
            HttpUtils.logError(e);
        }
    }
}
