/*
 * Runs the e-banking main screen: a side drawer whose entries swap fragments into the container,
 * start other activities or open dialogs. initViews wires every view, hides menu entries by access
 * profile, expenses setting and demo session, reads the account, term and loan lists from the
 * launching intent, shows AccountsFragment and registers a RefreshReceiver. Static flags such as
 * dataLoading and the needs*Reload set are cleared by the task callbacks and read by
 * processPendingReloads. Every loader callback hands its result to the container fragment only if
 * that fragment is still an AccountsFragment. onActivityResult maps result and request codes to
 * reloads or screen changes, and showFragment restyles the header for the dashboard or for any
 * other screen.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.GoogleApiClient;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity;
import com.quanelix.application.ebanking_activities.enrollement.EnrollmentOption;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.ExpensesTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.AccountsSummaryTask;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.ebanking_fragments.BeneficiariesFragment;
import com.quanelix.application.ebanking_fragments.MessagesFragment;
import com.quanelix.application.ebanking_fragments.CardsFragment;
import com.quanelix.application.ebanking_fragments.SettingsFragment;
import com.quanelix.application.ebanking_fragments.AccountsFragment2;
import com.quanelix.application.ebanking_fragments.LoansMenuFragment;
import com.quanelix.application.ebanking_fragments.ServiceStatusFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment2;
import com.quanelix.application.ebanking_fragments.TransferMenuFragment;
import com.quanelix.application.fragments.ContactChoiceDialogFragment;
import com.quanelix.application.fragments.LogoutDialogFragment;
import com.quanelix.application.fragments.AccountOptionsDialogFragment;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.RefreshReceiver;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for every drawer row and toolbar button. It is also the
 * CurrencyListener that AccountOptionsDialogFragment reports to, through onCurrencyChanged.
 */
public class Menu_EbankingActivity extends GlobalLogoutActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AccountOptionsDialogFragment.CurrencyListener
{
    /**
     * These reload flags are static, so they are shared by every instance of this activity and can
     * be read by other classes. reloadAllData sets all of them, and result code 555 sets
     * needsCardsReload again.
     */
    public static boolean needsCardsReload;
    public static boolean needsLoansReload;
    public static boolean needsTdaReload;

    public DrawerLayout drawerLayout;
    public ImageView menuButton;
    /**
     * Set to true by reloadAllData and cleared by either callback of the accounts task or the
     * expenses task. While it is true, loadPfmData skips turning on its own refresh indicator,
     * because onFlagsChanged has already done that.
     */
    public static boolean dataLoading;
    /**
     * Consumed by processPendingReloads, which clears it before it calls loadAccounts. Both
     * accounts callbacks also clear it, so a finished load is not repeated.
     */
    public static boolean needsAccountsReload;
    public TextView titleText;
    /**
     * Month is stored one-based. Calendar.MONTH counts from 0, and initViews adds 1, so March
     * becomes 2 + 1 = 3. The same value goes to ExpensesTask as text and to MyExpensesActivity as
     * an int.
     */
    public static int currentMonth;
    public static int currentYear;
    public static boolean needsPfmReload;
    public TextView userNameText;
    /**
     * Filled by loadPortfolioIds from the comma-separated preference value and sent to
     * PortfolioActivity when the portfolio row is tapped.
     */
    public ArrayList<String> portfolioIds;
    ImageView notificationButton;
    ImageView backButton;
    ImageView homeButton;
    /**
     * The latest task of each kind is kept so onDestroy can cancel it. Each new load overwrites
     * the field, so an earlier task still running is not cancelled.
     */
    AccountsSummaryTask accountsTask;
    ExpensesTask pfmTask;
    ImageView logoImage;
    /**
     * Drawer rows. selectMenuItem resets the background of every row listed here, so each of them
     * must be found in initViews before it runs.
     */
    LinearLayout dashboardMenu,expensesMenu,portfolioMenu,accountsMenu,loansMenu,paymentsMenu,productsMenu,beneficiariesMenu,messagesMenu,helpMenu,settingsMenu,logoutMenu,reserveLayout,servicesMenu,cardsMenu;


    ImageView dashboardIcon,expensesIcon,accountsIcon,servicesIcon,loansIcon,mailIcon,portfolioIcon,cardsIcon,paymentsIcon,productsIcon,messagesIcon,followRequestsIcon,backgroundIcon,settingsIcon,helpIcon;
    TextView dashboardLabel,cardsLabel,headerText,accountsLabel,productsLabel,servicesLabel,paymentsLabel,followRequestsLabel,messagesLabel,helpLabel,settingsLabel;
    RelativeLayout headerLayout;
    RelativeLayout toolbarLayout,appBarLayout;
    /**
     * accountsList and the matching *Data fields start from the same intent extras. The *List
     * fields keep what was received. accountsData, tdaData and loansData are replaced with new
     * empty lists by reloadAllData and by results 1000 and 1001, and those new lists are handed to
     * the loader tasks.
     */
    public ArrayList<AccountBean> accountsList;

    public ArrayList<AccountBean> tdaList;
    public ArrayList<LoansBean> loansList;
   public  ArrayList<AccountBean> accountsData;
    public  ArrayList<AccountBean> tdaData;
    ArrayList<LoansBean> loansData;
    /**
     * Despite its name, this holds the flag last received by onCurrencyChanged. It is passed as
     * the second argument whenever the account options dialog is opened and is forwarded to the
     * dashboard's onPfmVisibilityChanged.
     */
    boolean logoutEnabled;
    RelativeLayout backLayout;

    /**
     * The activity itself, used as the Context everywhere. The many casts of it to
     * Menu_EbankingActivity refer to this same instance.
     */
    Activity activity=this;
    /**
     * Both values are overwritten from the intent extras in initViews. Bundle.getString returns
     * null for a missing key.
     */
    String cookie="",username="";

    /**
     * After the base handling, both the remember-me flag and the fingerprint flag are saved as
     * true.
     */
    @Override
    public void onSessionExpired() {
        super.onSessionExpired();
        UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, true);
        UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, true);
    }


    /**
     * Only delegates to the base class. Pending reload flags are not processed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Called once from onCreate, after setContentView. Every findViewById call here depends on
     * activity_main_menu already being inflated.
     */
    private void initViews() {

        logoutEnabled=false;
        // Both values are read from separate Calendar instances. Across a year-end boundary the
        // two calls could in principle see different dates, but within one moment they give the
        // current month and year.
        currentMonth=Calendar.getInstance().get(Calendar.MONTH)+1;
        currentYear=Calendar.getInstance().get(Calendar.YEAR);
        // Runs before the portfolio row is wired, so portfolioIds is ready before any click can
        // reach the portfolio case.
        loadPortfolioIds();


        logoImage=findViewById(R.id.logoImage);
        headerLayout=findViewById(R.id.header_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuButton=findViewById(R.id.menuButton);
        menuButton.setOnClickListener(this);

        titleText=findViewById(R.id.titleText);
        homeButton=findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        titleText.setText("My Dashboard");

        userNameText=findViewById(R.id.userNameText);
        menuButton=findViewById(R.id.menuButton);
        menuButton.setOnClickListener(this);
        notificationButton=findViewById(R.id.notificationButton);
        backButton=findViewById(R.id.backButton);
        notificationButton.setOnClickListener(this);
        toolbarLayout=findViewById(R.id.toolbar_layout);
        appBarLayout=findViewById(R.id.appBarLayout);

        dashboardIcon=findViewById(R.id.dashboardIcon);
        mailIcon =findViewById(R.id.mailIcon);
        productsIcon =findViewById(R.id.productsIcon);
        servicesIcon =findViewById(R.id.servicesIcon);

        accountsIcon =findViewById(R.id.accountsIcon);
        paymentsIcon =findViewById(R.id.paymentsIcon);
        messagesIcon =findViewById(R.id.messagesIcon);
        settingsIcon =findViewById(R.id.settingsIcon);


        logoutMenu=(LinearLayout)findViewById(R.id.logoutMenu);
        logoutMenu.setOnClickListener(this);

        backgroundIcon=findViewById(R.id.backgroundIcon);
        expensesIcon=findViewById(R.id.expensesIcon);
        loansIcon=findViewById(R.id.loansIcon);


        portfolioIcon=findViewById(R.id.portfolioIcon);
        cardsIcon=findViewById(R.id.cardsIcon);
        followRequestsIcon=findViewById(R.id.followRequestsIcon);
        helpIcon=findViewById(R.id.helpIcon);


        headerText=findViewById(R.id.headerText);
        productsLabel=findViewById(R.id.productsLabel);
        servicesLabel=findViewById(R.id.servicesLabel);
        paymentsLabel=findViewById(R.id.paymentsLabel);
        messagesLabel=findViewById(R.id.messagesLabel);
        helpLabel=findViewById(R.id.helpLabel);
        accountsLabel=findViewById(R.id.accountsLabel);
        dashboardLabel=findViewById(R.id.dashboardLabel);
        cardsLabel=findViewById(R.id.cardsLabel);
        followRequestsLabel=findViewById(R.id.followRequestsLabel);
        settingsLabel=findViewById(R.id.settingsLabel);



        // Drawer icons and labels come from AgeThemeResources for this activity rather than from
        // the layout, so the theme decides the artwork.
        dashboardIcon.setImageDrawable(AgeThemeResources.getPlaceholderDrawable(activity));
        expensesIcon.setImageDrawable(AgeThemeResources.getDocumentDrawable(activity));

        mailIcon.setImageDrawable(AgeThemeResources.getMailDrawable(activity));
        productsIcon.setImageDrawable(AgeThemeResources.getGiftDrawable(activity));
        accountsIcon.setImageDrawable(AgeThemeResources.getBankDrawable(activity));
        paymentsIcon.setImageDrawable(AgeThemeResources.getCallDrawable(activity));
        messagesIcon.setImageDrawable(AgeThemeResources.getCartDrawable(activity));
        settingsIcon.setImageDrawable(AgeThemeResources.getPaymentDrawable(activity));
        backgroundIcon.setImageDrawable(AgeThemeResources.getBannerDrawable(activity));


        headerText.setText(AgeThemeResources.getBeneficiariesLabel(activity));
        servicesLabel.setText(AgeThemeResources.getServicesLabel(activity));
        paymentsLabel.setText(AgeThemeResources.getPaymentsLabel(activity));
        messagesLabel.setText(AgeThemeResources.getMessagesLabel(activity));
        helpLabel.setText(AgeThemeResources.getPhoneCallLabel(activity));
        accountsLabel.setText(AgeThemeResources.getAccountsLabel(activity));

        dashboardMenu=(LinearLayout)findViewById(R.id.dashboardMenu);
        dashboardMenu.setOnClickListener(this);

        portfolioMenu=(LinearLayout)findViewById(R.id.portfolioMenu);

        expensesMenu=(LinearLayout)findViewById(R.id.expensesMenu);
        expensesMenu.setOnClickListener(this);

        portfolioMenu.setOnClickListener(this);


        // Each time the screen initializes, the is_pfm_hidden preference is reset to false.
        UserPreferences.getInstance(activity).saveFlag("is_pfm_hidden", false);
        // Corporate full and corporate standard profiles lose the expenses row and the bell here.
        // The isPfm branch just below can make them visible again, so updateMenuVisibility
        // reapplies this rule at the end of initViews.
        if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpFullProfile)||UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)) {
            expensesMenu.setVisibility(View.GONE);
            notificationButton.setVisibility(View.GONE);
        }

        if(!UserPreferences.getInstance(activity).isPfm()) {
            expensesMenu.setVisibility(View.GONE);
            notificationButton.setVisibility(View.GONE);
        }
        else  {

            // With expenses enabled, the menu entry and bell are shown only outside the demo
            // session; the demo session hides only the bell here, and updateMenuVisibility
            // below settles the expenses entry.
            if (AppConfig.demoSession==false) {
                expensesMenu.setVisibility(View.VISIBLE);
                notificationButton.setVisibility(View.VISIBLE);
            }
            else {
                notificationButton.setVisibility(View.GONE);
            }
        }

        // The portfolio row follows only the isPortfolio preference. No profile or demo check
        // applies to it.
        if(!UserPreferences.getInstance(activity).isPortfolio()) {

            portfolioMenu.setVisibility(View.GONE);
        }
        else  {
            portfolioMenu.setVisibility(View.VISIBLE);
        }





        beneficiariesMenu=(LinearLayout)findViewById(R.id.beneficiariesMenu);
        beneficiariesMenu.setOnClickListener(this);

        productsMenu=(LinearLayout)findViewById(R.id.productsMenu);
        productsMenu.setOnClickListener(this);


        paymentsMenu=(LinearLayout)findViewById(R.id.paymentsMenu);
        paymentsMenu.setOnClickListener(this);

        servicesMenu=(LinearLayout)findViewById(R.id.servicesMenu);
        servicesMenu.setOnClickListener(this);

        accountsMenu=(LinearLayout)findViewById(R.id.accountsMenu);
        accountsMenu.setOnClickListener(this);





        loansMenu=(LinearLayout)findViewById(R.id.loansMenu);
        loansMenu.setOnClickListener(this);


        messagesMenu =(LinearLayout)findViewById(R.id.messagesMenu );
        messagesMenu.setOnClickListener(this);

        settingsMenu =(LinearLayout)findViewById(R.id.settingsMenu );
        settingsMenu.setOnClickListener(this);

        helpMenu=(LinearLayout)findViewById(R.id.helpMenu);
        helpMenu.setOnClickListener(this);


        backLayout=findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        reserveLayout=findViewById(R.id.reserveLayout);
        reserveLayout.setOnClickListener(this);

        cardsMenu=(LinearLayout)findViewById(R.id.cardsMenu);
        cardsMenu.setOnClickListener(this);

        // Standard retail and corporate standard profiles lose the beneficiaries, payments,
        // services and follow-requests rows.
        if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailStandardType)||UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)) {
            beneficiariesMenu.setVisibility(View.GONE);
            paymentsMenu.setVisibility(View.GONE);
            servicesMenu.setVisibility(View.GONE);
            reserveLayout.setVisibility(View.GONE);
        }

        // Only the limited retail profile hides the messages row.
        if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailLimitedType)) {
            messagesMenu.setVisibility(View.GONE);
        }

        // Beneficiaries and loans stay hidden for every profile, whatever the checks above
        // decided.
        beneficiariesMenu.setVisibility(View.GONE);
        loansMenu.setVisibility(View.GONE);


        // The activity must be started with extras. Without them getExtras returns null, and the
        // next line throws.
        Bundle extras = getIntent().getExtras();
        username = extras.getString("USERNAME_KEY");
        cookie = extras.getString("COOKIE");

        userNameText.setText(UserPreferences.getInstance(activity).getName());
        // The list extras are read twice from the same Bundle. The *List fields feed the inherited
        // accounts, ownAccounts and loans fields, while the *Data fields are the ones later
        // replaced and passed on to other screens.
        accountsList = (ArrayList<AccountBean>) getIntent().getExtras().getSerializable("accounts_list");
        tdaList = (ArrayList<AccountBean>) getIntent().getExtras().getSerializable("TDA_array");
        loansList = (ArrayList<LoansBean>) getIntent().getExtras().getSerializable("loans_array");


        accountsData = (ArrayList<AccountBean>) getIntent().getExtras().getSerializable("accounts_list");
        tdaData = (ArrayList<AccountBean>) getIntent().getExtras().getSerializable("TDA_array");
        loansData = (ArrayList<LoansBean>) getIntent().getExtras().getSerializable("loans_array");

        // Settles the final state of the expenses row and the bell after the separate checks
        // above, so that the corporate profiles end up hidden.
        updateMenuVisibility();
        showFragment(AccountsFragment.getInstance());
        // The receiver answers the REFRESH_ACCOUNTS action. It is created before registration,
        // because registerReceiver needs the instance.
        IntentFilter filter = new IntentFilter("REFRESH_ACCOUNTS");
        refreshReceiver = new RefreshReceiver(this);
        // Android 13 and later require an export flag for receivers registered at runtime.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older versions use
        // the flagged overload available from API 26, or the plain two-argument form below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED | Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        } else {
            registerReceiver(refreshReceiver, filter);
        }

        // Publishes the received lists into the inherited accounts, ownAccounts and loans fields.
        accounts=accountsList;
        ownAccounts=tdaList;
        loans=loansList;

        // Highlights the dashboard row. This must come last, because selectMenuItem touches every
        // row, label and icon found above.
        this.selectMenuItem(0);
    }

    /**
     * Plain confirmation used for logout when the fingerprint flag is off. Yes dismisses the
     * dialog and starts LogoutTask with true. Cancel only dismisses it.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you want to log out?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new LogoutTask(activity, true).execute();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Order matters here: the transition is set, then the layout is inflated, then initViews looks
     * up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left);
        setContentView(R.layout.activity_main_menu);

        initViews();
    }

    /**
     * Returns whatever currently occupies R.id.container, which can be null. showFragment commits
     * asynchronously, so right after a swap this may still return the previous fragment. Callers
     * that cast without an instanceof check require the dashboard to be showing.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }
    /**
     * Recomputes the expenses entry and notification bell: visible only when expenses are enabled
     * and the demo session is off, then forced hidden for corporate full and standard profiles. Safe
     * to call again after settings change.
     */
    public void updateMenuVisibility() {
        if (AppConfig.demoSession==false) {

            if (!UserPreferences.getInstance(activity).isPfm()) {
                expensesMenu.setVisibility(View.GONE);
                notificationButton.setVisibility(View.GONE);
            }
           else
            {
                expensesMenu.setVisibility(View.VISIBLE);
                notificationButton.setVisibility(View.VISIBLE);
            }

        } else  {

            expensesMenu.setVisibility(View.GONE);
            notificationButton.setVisibility(View.GONE);
        }
        if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpFullProfile)||UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)) {
            expensesMenu.setVisibility(View.GONE);
            notificationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an AccountsSummaryTask for the dashboard with the stored currency choice. On success,
     * the dashboard receives the summaries, the expenses load is chained, and the loading
     * indicator is turned off. accountIndex and refresh are passed through to the task unchanged.
     */
    public void loadAccounts(boolean refresh,int accountIndex) {
        try {
            // The is_usd preference defaults to true when it has never been saved.
            boolean isUsd = UserPreferences.getInstance(activity).getBoolean("is_usd", true);
            ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onPortfolioChanged(true);

            // The listener is anonymous and works through the activity field. Its callbacks run
            // after the task ends, so they re-check which fragment is showing instead of reusing
            // the cast made above.
            accountsTask = new AccountsSummaryTask(activity, null, isUsd, true, refresh,accountIndex, new AccountsSummaryTask.OnAccountsListener() {
                @Override
                public void onError(Object error) {
                    // Both callbacks clear dataLoading and needsAccountsReload. A failed load is
                    // therefore not retried by processPendingReloads, and only the indicator is
                    // turned off.
                    dataLoading = false;
                    needsAccountsReload = false;
                    if (((Menu_EbankingActivity) activity).getCurrentFragment() instanceof AccountsFragment)
                        ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onPortfolioChanged(false);


                }

                @Override
                public void onSuccess(Object result) {
                    dataLoading = false;
                    needsAccountsReload = false;
                    // The task's result must be a List of AccountSummary. Anything else fails the
                    // unchecked cast when it is used.
                    List<AccountSummary> data = (List<AccountSummary>) result;

                    // If the user has left the dashboard, the result is dropped and no expenses
                    // load follows.
                    if (((Menu_EbankingActivity) activity).getCurrentFragment() instanceof AccountsFragment) {

                        ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onAccountsLoaded(data);
                        ((Menu_EbankingActivity) activity).loadPfmData(false);

                        ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onPortfolioChanged(false);


                    }
                }
            });
            // AsyncTask.execute runs on the shared serial executor, so this task can queue behind
            // other execute() calls. The expenses task uses the thread pool instead and does not
            // wait in that queue.
            accountsTask.execute();
        } catch (Exception e) {

            // Any exception, including a ClassCastException when the container is not an
            // AccountsFragment at the cast above, is logged, and no task is started.
            HttpUtils.logError(e);
        }
    }
    /**
     * Each flag is cleared before its loader is called, so a nested call does not start the same
     * load twice. Accounts are handled before expenses. Flags for term deposits, loans and cards
     * are not handled here.
     */
    public void processPendingReloads() {
        if (needsAccountsReload) {
            needsAccountsReload = false;
            loadAccounts(false,0);
        }
        if (needsPfmReload) {
            needsPfmReload = false;
            loadPfmData(true);
        }
    }
    /**
     * Full refresh. All six flags are raised, the three data lists are replaced, and the dashboard
     * shows four loading indicators. AccountsLoadTask is then started with the new lists, and
     * processPendingReloads at once consumes the accounts and expenses flags. This calls
     * loadAccounts(false, 0) and loadPfmData(true). The term-deposit, loans and cards flags stay
     * raised for other code to read.
     */
    public void reloadAllData() {
        dataLoading = true;
        needsAccountsReload = true;
        needsPfmReload = true;
        needsTdaReload = true;
        needsLoansReload = true;
        needsCardsReload = true;
        // Assigning new lists leaves any list already handed elsewhere untouched, such as one
        // given to AccountsFragment2 or sent in an intent.
        accountsData=new ArrayList<>();
        tdaData=new ArrayList<>();
        loansData=new ArrayList<>();
        ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onFlagsChanged(true, true,true,true);
        // The cast on the line above needs the dashboard in the container. Otherwise it throws
        // before this task starts.
        new AccountsLoadTask(activity, null, true,1,accountsData,1,tdaData,1,loansData).execute();


        processPendingReloads();

    }

    // ===== Loaders =====
    public void loadPfmData(boolean refresh) {
        // PFM data loads only when the is_pfm preference is on and the demo session is off. Otherwise
        // the dashboard receives null so it can show its no-data state.
        if (UserPreferences.getInstance(activity).getBoolean("is_pfm", false) && AppConfig.demoSession==false) {
            // Month and year are sent as unpadded decimal text, so March is sent as "3", not "03".
            String month = "" + currentMonth;
            String year = "" + currentYear;

            // The refresh indicator is turned on only for a refresh requested while no full reload
            // is running and the dashboard is showing.
            if (refresh && !dataLoading && getCurrentFragment() instanceof AccountsFragment) ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onPfmChanged(true);

            // ExpensesTask takes the year before the month. The refresh flag is captured by the
            // callbacks, so only refresh calls turn the indicator back off.
            pfmTask = new ExpensesTask(activity, year, month, refresh, new ExpensesTask.Callback() {
                @Override
                public void onSuccess(Object result) {
                    dataLoading = false;


                    // The result must be an ExpenseSummary. It reaches the dashboard only if the
                    // dashboard is still showing when the task ends.
                    ExpenseSummary summary = (ExpenseSummary) result;
                    if (getCurrentFragment() instanceof AccountsFragment)
                    {

                        if (refresh) ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onPfmChanged(false);
                        ((AccountsFragment) getCurrentFragment()).onAccountDetailLoaded(summary);

                    }
                }
                @Override
                public void onError(Object error) {
                    // A failed expenses load only clears dataLoading and the indicator. The
                    // dashboard receives no summary, not even null.
                    dataLoading = false;
                    if (refresh && getCurrentFragment() instanceof AccountsFragment) ((AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).onPfmChanged(false);
                }
            });
            // Runs on the thread pool, so it can overlap the accounts task, which runs on the
            // serial executor.
            pfmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // In a demo session the dashboard receives nothing here. If another screen is showing,
            // the cast fails and the exception is logged.
            try {
                if (AppConfig.demoSession==false)
                    ((AccountsFragment) getCurrentFragment()).onAccountDetailLoaded(null);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
    }
    /**
     * Only the dashboard reloads. On any other screen this call does nothing.
     */
    public void refreshCurrentFragment() {
        if (getCurrentFragment() instanceof AccountsFragment) ((AccountsFragment) getCurrentFragment()).reload();
    }

    // ===== Menu selection =====
    public void selectMenuItem(int i) {
        dashboardMenu.setBackgroundResource(0);
        expensesMenu.setBackgroundResource(0);
        portfolioMenu.setBackgroundResource(0);
        accountsMenu.setBackgroundResource(0);
        cardsMenu.setBackgroundResource(0);
        paymentsMenu.setBackgroundResource(0);
        productsMenu.setBackgroundResource(0);
        loansMenu.setBackgroundResource(0);
        servicesMenu.setBackgroundResource(0);
        beneficiariesMenu.setBackgroundResource(0);
        reserveLayout.setBackgroundResource(0);
        messagesMenu.setBackgroundResource(0);
        helpMenu.setBackgroundResource(0);
        settingsMenu.setBackgroundResource(0);
        logoutMenu.setBackgroundResource(0);


        dashboardLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        accountsLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        cardsLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        productsLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        servicesLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        paymentsLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        followRequestsLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        messagesLabel.setTextColor(getResources().getColor(R.color.section_text_dark));
        settingsLabel.setTextColor(getResources().getColor(R.color.section_text_dark));

        dashboardIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        loansIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        portfolioIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        accountsIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        cardsIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        paymentsIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        productsIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        expensesIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        servicesIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        mailIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        followRequestsIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        messagesIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        backgroundIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        settingsIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));
        helpIcon.setColorFilter(getResources().getColor(R.color.section_text_dark));


        // Index map: 0 dashboard, 1 expenses, 2 portfolio, 3 accounts, 4 cards, 5 payments, 6
        // products, 7 loans, 8 services, 9 beneficiaries, 10 follow requests, 11 messages, 12
        // help, 13 settings, 14 logout. Indices 1, 2, 7, 9, 12 and 14 change only the background,
        // so their text and icon stay dark. Any index outside 0 to 14 leaves no row highlighted.
        switch (i) {
            case 0: dashboardMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); dashboardLabel.setTextColor(getResources().getColor(R.color.white)); dashboardIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 1: expensesMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); break;
            case 2: portfolioMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); break;
            case 3: accountsMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); accountsLabel.setTextColor(getResources().getColor(R.color.white)); accountsIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 4: cardsMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory);  cardsLabel.setTextColor(getResources().getColor(R.color.white)); cardsIcon.setColorFilter(getResources().getColor(R.color.white));  break;
            case 5: paymentsMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); paymentsLabel.setTextColor(getResources().getColor(R.color.white)); paymentsIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 6: productsMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); productsLabel.setTextColor(getResources().getColor(R.color.white)); productsIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 7: loansMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory);  break;
            case 8: servicesMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); servicesLabel.setTextColor(getResources().getColor(R.color.white)); servicesIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 9: beneficiariesMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); break;
            case 10: reserveLayout.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); followRequestsLabel.setTextColor(getResources().getColor(R.color.white)); followRequestsIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 11: messagesMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); messagesLabel.setTextColor(getResources().getColor(R.color.white)); messagesIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 12: helpMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); break;
            case 13: settingsMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); settingsLabel.setTextColor(getResources().getColor(R.color.white)); settingsIcon.setColorFilter(getResources().getColor(R.color.white)); break;
            case 14: logoutMenu.setBackgroundResource(R.drawable.selector_menu_normal_subcategory); break;

        }
    }
    /**
     * This is an overload taking String. A call with a String argument binds here and sets the
     * toolbar text, not the window title handled by setTitle(CharSequence).
     */
    public void setTitle(String title)
    {
        titleText.setText(title);
    }
    /**
     * Rebuilds portfolioIds from the stored text. "12,34" gives ["12", "34"], "12" gives ["12"],
     * and null or empty gives an empty list. Pieces are not trimmed, and String.split drops
     * trailing empty pieces, so "12," gives only ["12"].
     */
    public void loadPortfolioIds()
    {
        portfolioIds=new ArrayList<>();
        String portfolioString = UserPreferences.getInstance(activity).getPortfoliosIds();
        if (portfolioString != null && !portfolioString.isEmpty()) {
            if (UserPreferences.getInstance(activity).getPortfoliosIds().contains(",")) {
                String[] parts = portfolioString.split(",");

                for (int i = 0; i < parts.length; i++) {
                    String id = parts[i];

                    portfolioIds.add(id);
                }
            } else {
                portfolioIds.add(portfolioString);
            }

        }
    }
    /**
     * Keeps the flag for the next time the options dialog opens, and passes it on only if the
     * dashboard is showing.
     */
    @Override
    public void onCurrencyChanged(boolean b) {
        logoutEnabled=b;
        if (getCurrentFragment() instanceof AccountsFragment)
        ((AccountsFragment) getCurrentFragment()).onPfmVisibilityChanged(logoutEnabled);
    }
    /**
     * Only the last accounts task and the last expenses task are cancelled. AccountsLoadTask and
     * AccountsLoadTask2 instances are not kept, so they are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (accountsTask != null) accountsTask.cancel(true);
        if (pfmTask != null) pfmTask.cancel(true);
    }

    /**
     * Only a Reload extra set to true has an effect: the menu visibility is rechecked and expenses
     * are refreshed. setIntent is not called, so getIntent still returns the original launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null)
        {
            boolean reload=intent.getBooleanExtra("Reload",false);
            if (reload)
            {
                updateMenuVisibility();
                loadPfmData(true);
            }
        }
    }

    /**
     * Two switches run one after the other, the first on resultCode and the second on requestCode,
     * and one result can trigger both. For example, MyExpensesActivity started with request 444
     * and returning RESULT_OK on the dashboard runs reloadAllData and then loadPfmData(true). If
     * it returns resultCode 444 instead, only the first switch reloads, because that code is not
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Result codes 323 to 325 require a BeneficiariesFragment in the container. Any other
            // fragment fails the cast, and an empty container gives null.
            case 323:
                BeneficiariesFragment beneficiariesFragment = (BeneficiariesFragment)getSupportFragmentManager().findFragmentById(R.id.container);
                beneficiariesFragment.selectTab(323);
                break;
            case 324:
                BeneficiariesFragment beneficiariesFragment1 = (BeneficiariesFragment)getSupportFragmentManager().findFragmentById(R.id.container);
                beneficiariesFragment1.selectTab(324);
                break;
            case 325:
                BeneficiariesFragment beneficiariesFragment2 = (BeneficiariesFragment)getSupportFragmentManager().findFragmentById(R.id.container);
                beneficiariesFragment2.selectTab(325);
                break;
            // Shows beneficiaries and sets the title, but leaves the drawer highlight as it was.
            case 500:

                if(!(getCurrentFragment() instanceof BeneficiariesFragment))
                {
                   titleText.setText("My Beneficiaries");
                   showFragment(BeneficiariesFragment.getInstance());
                }
                break;

            // Acts only while cards are showing. Clearing the static instance makes getInstance
            // build a new fragment, and needsCardsReload is raised for that fragment to see.
            case 555:

                if(getCurrentFragment() instanceof CardsFragment)
                {
                    titleText.setText("My Cards");
                    CardsFragment.instance=null;
                    showFragment(CardsFragment.getInstance());
                    needsCardsReload=true;
                }
                break;
            // This result closes the menu screen itself.
            case 111:
                finish();
                break;
            // The three lists are replaced and AccountsLoadTask2 is started with them. If the
            // dashboard is showing, reloadAllData then replaces the lists again for its own task,
            // so the fields no longer point at the lists given to AccountsLoadTask2.
            case 1000:
                accountsData=new ArrayList<>();
                tdaData=new ArrayList<>();
                loansData=new ArrayList<>();
                new AccountsLoadTask2(activity, null, true, false, null, 1, accountsData, 1, tdaData, 1, loansData).execute();
                needsAccountsReload=true;
                if (getCurrentFragment() instanceof AccountsFragment) reloadAllData();
                break;
            case 444:
                if (getCurrentFragment() instanceof AccountsFragment) reloadAllData();
                break;
            // Returns to the dashboard without resetting the title or the drawer highlight.
            case 445:
                showFragment(AccountsFragment.getInstance());
                break;
        }

        switch (requestCode) {
            // A successful result on the dashboard runs a full reload. reloadAllData raises
            // needsAccountsReload as well.
            case 333:
                if (resultCode == RESULT_OK && getCurrentFragment() instanceof AccountsFragment) {
                    needsAccountsReload=true;
                    reloadAllData();

                }
                break;

            // Rebuilds the dashboard's enrollment filter from preferences, only when the result
            // succeeded on the dashboard.
            case 334:
                if (resultCode == RESULT_OK && getCurrentFragment() instanceof AccountsFragment) applyAccountFilter();
                break;

            case 444:
                if (resultCode == RESULT_OK && getCurrentFragment() instanceof AccountsFragment) {
                    reloadAllData();
                    loadPfmData(true);
                }
                break;

            case 445:
                if (resultCode == RESULT_OK && getCurrentFragment() instanceof AccountsFragment) loadPfmData(true);
                break;

            // Accepted with no action, so this request code is not treated as unknown.
            case 777:
                if (resultCode == RESULT_OK && getCurrentFragment() instanceof AccountsFragment) {
                    // nothing to refresh for this result
                }
                break;

            // The expenses flag is raised first. The dashboard consumes it at once, Settings
            // rechecks the menu and its own expenses control, and on any other screen the flag
            // waits for a later processPendingReloads.
            case 900:
                if (resultCode == RESULT_OK) {
                    needsPfmReload=true;

                    if (getCurrentFragment() instanceof AccountsFragment) processPendingReloads();
                    else if (getCurrentFragment() instanceof SettingsFragment) {
                        // Settings may need refresh
                        updateMenuVisibility();
                        ((SettingsFragment) getCurrentFragment()).updatePfmVisibility();
                    }

                }
                break;

            // Same list swap and background load as result 1000, but no dashboard reload follows.
            case 1001:
                accountsData=new ArrayList<>();
                tdaData=new ArrayList<>();
                loansData=new ArrayList<>();
                new AccountsLoadTask2(activity, null, true, false, null, 1, accountsData, 1, tdaData, 1, loansData).execute();
                needsAccountsReload=true;
                break;



        }
    }

    /**
     * On the dashboard, back does nothing, and super is not called, so the activity stays open.
     * From any other screen it returns to the dashboard. A failure while swapping is logged.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() instanceof AccountsFragment) {
        }
        else
        {
            try {
                showFragment(AccountsFragment.getInstance());
                titleText.setText("My Dashboard");
                selectMenuItem(0);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
    }
    /**
     * Every click except the menu button first closes the drawer, so choosing an entry also hides
     * the menu.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId()!=R.id.menuButton)
            drawerLayout.closeDrawers();


        switch (view.getId())
        {


            // The options row is visible only on the dashboard, per showFragment. The first
            // argument tells the dialog whether the dashboard is showing (false) or not (true). It
            // is shown through the platform fragment manager, not the support manager that holds
            // the container.
            case R.id.backLayout:
            {
                if (getCurrentFragment() instanceof AccountsFragment) {

                    AccountOptionsDialogFragment.newInstance(false,logoutEnabled).show(activity.getFragmentManager(), "FragmentLogout_Dialog");

                }
                else {
                    AccountOptionsDialogFragment.newInstance(true,logoutEnabled).show(activity.getFragmentManager(), "FragmentLogout_Dialog");

                }
                break;
            }

            case R.id.menuButton:
            {
                drawerLayout.openDrawer(Gravity.START);

                break;
            }



            // The highlight is applied even when the dashboard is already showing. Only the swap
            // and the title are skipped.
            case R.id.dashboardMenu:
            {
                selectMenuItem(0);
                if (!(getCurrentFragment() instanceof AccountsFragment)) {
                    titleText.setText("My Dashboard");
                    showFragment(AccountsFragment.getInstance());
                }
                break;
            }

            // Beneficiaries and loans swap screens without calling selectMenuItem, so the previous
            // highlight stays.
            case R.id.beneficiariesMenu:
            {
                if (!(getCurrentFragment() instanceof BeneficiariesFragment)) {
                    titleText.setText("My Beneficiaries");
                    showFragment(BeneficiariesFragment.getInstance());
                }
                break;
            }

            case R.id.loansMenu:
            {
                if (!(getCurrentFragment() instanceof LoansMenuFragment)) {
                    titleText.setText("Loans");
                    showFragment(LoansMenuFragment.getInstance());
                }
                break;
            }

            case R.id.messagesMenu:
            {
                if (!(getCurrentFragment() instanceof MessagesFragment)) {
                    titleText.setText("Messages");
                    showFragment(MessagesFragment.getInstance());
                }
                selectMenuItem(11);
                break;
            }
            // Outside demo sessions this opens the contact choice dialog. In demo sessions it
            // shows the not-supported error.
            case R.id.helpMenu:
            {
                if (!AppConfig.demoSession){
                    ContactChoiceDialogFragment.newInstance(false).show(activity.getFragmentManager(), "PopupDialog_Fragment");
                }
                else
                {
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.appNotSupported));
                }
                break;
            }
            // A new ServiceStatusFragment is built on each visit, while most other entries reuse
            // getInstance.
            case R.id.reserveLayout:
            {
                if (!(getCurrentFragment() instanceof ServiceStatusFragment)) {
                    titleText.setText("Follow My Requests");
                    showFragment(new ServiceStatusFragment());
                }
                selectMenuItem(10);
                break;
            }

            case R.id.servicesMenu:
            {
                if (!(getCurrentFragment() instanceof ServicesFragment2)) {
                    titleText.setText("Services");
                    showFragment(ServicesFragment2.getInstance());
                }
                selectMenuItem(8);
                break;
            }

            case R.id.productsMenu:
            {
                if (!(getCurrentFragment() instanceof ServicesFragment)) {
                    titleText.setText("My Products");
                    showFragment(ServicesFragment.getInstance());
                }
                selectMenuItem(6);
                break;
            }

            // Opening notifications resets the bell to its plain icon by passing "0" to
            // setNotificationIcon.
            case R.id.notificationButton:
            {

                if (AppConfig.demoSession==false){
                    Intent i = new Intent(activity, NotificationActivity.class);
                    i.putExtra("is_from_main_menu_bundle", true);
                    (activity).startActivity(i);
                    setNotificationIcon("0");
                }
                else
                {
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.appNotSupported));
                }

                break;
            }

            case R.id.paymentsMenu:
            {
                if (!(getCurrentFragment() instanceof TransferMenuFragment)) {
                    titleText.setText("Payments");
                    showFragment(TransferMenuFragment.getInstance());
                }
                selectMenuItem(5);
                break;
            }

            // Cards open as a separate activity, not as a fragment, so no highlight or title
            // changes.
            case R.id.cardsMenu:
            {
                startActivity(new Intent(activity, SBACardsActivity.class));
                break;
            }

            // Passes the current month and year and the current accountsData and tdaData lists.
            // Request code 444 routes the result to the reload branches in onActivityResult.
            case R.id.expensesMenu:
            {

                Intent i = new Intent(activity, MyExpensesActivity.class);
                i.putExtra("Month", currentMonth);
                i.putExtra("Year", currentYear);
                ArrayList<AccountBean> dataAccounts = ((Menu_EbankingActivity) activity).accountsData;
                ArrayList<AccountBean> dataTDA = ((Menu_EbankingActivity) activity).tdaData;
                i.putExtra("accounts_list", dataAccounts);
                i.putExtra("TDA_array", dataTDA);
                activity.startActivityForResult(i, 444);
                break;
            }

            // The extra key is spelled exactly as PortfolioActivity must read it.
            case R.id.portfolioMenu:
            {
                Intent i = new Intent(activity, PortfolioActivity.class);
                i.putExtra("ProtfolioBeansArray",portfolioIds);
                activity.startActivity(i);
                break;
            }
            // Clearing the static instance makes newInstance build the fragment with the current
            // accountsData and tdaData.
            case R.id.accountsMenu:
            {
                if (!(getCurrentFragment() instanceof AccountsFragment2)) {
                    titleText.setText("My Accounts");
                    AccountsFragment2.instance=null;
                    showFragment(AccountsFragment2.newInstance(accountsData,tdaData));
                 }
                selectMenuItem(3);

                break;
            }
            // Settings is blocked in demo sessions. The highlight is set only when Settings was
            // not already showing.
            case R.id.settingsMenu:
            {
                if (AppConfig.demoSession==false) {

                    if (!(getCurrentFragment() instanceof SettingsFragment)) {
                        titleText.setText("Settings");
                        showFragment(SettingsFragment.newInstance());
                        selectMenuItem(13);

                    }
                }
                else
                {
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.appNotSupported));
                }
                break;
            }

            // With the fingerprint flag on, logout goes through LogoutDialogFragment. Otherwise
            // the plain confirmation from showLogoutDialog is used.
            case R.id.logoutMenu:
            {

                if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.fingerprintKey, false)) {

                    LogoutDialogFragment.newInstance().show(activity.getFragmentManager(), "FragmentLogout_Dialog");

                }
                else
                {
                    showLogoutDialog();
                }
                break;
            }


        }

    }

    /**
     * Outside Settings this delegates to the base refresh. On Settings it resets the fingerprint
     * label on the fragment returned by newInstance and clears both the remember-me flag and the
     * fingerprint flag.
     */
    @Override
    public void refreshAccounts()
    {
        if (!(getCurrentFragment() instanceof SettingsFragment)) {
            super.refreshAccounts();
        } else {
            SettingsFragment.newInstance().setFingerprintLabel("Enable Fingerprint");
            UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
            UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);
        }
    }
    /**
     * Style 0 gives a white bar with dark text and dark icons, used on the dashboard. Any other
     * value gives the bg_upper drawable with white text and light icons.
     */
    public void setHeaderStyle(int i)
    {
        if (i==0) {
            appBarLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            titleText.setTextColor(activity.getResources().getColor(R.color.black));
            menuButton.setImageDrawable((activity.getResources().getDrawable(R.drawable.ic_caru_menu_dark)));
            notificationButton.setImageDrawable((activity.getResources().getDrawable(R.drawable.notification_dark)));
            logoImage.setImageDrawable((activity.getResources().getDrawable(R.drawable.correct_mark_dark)));
        }
        else
        {
            // setBackground replaces the colour drawable set just before it, so bg_upper is what
            // ends up showing.
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
            appBarLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_upper));
            titleText.setTextColor(activity.getResources().getColor(R.color.white));
            menuButton.setImageDrawable((activity.getResources().getDrawable(R.drawable.ic_caru_menu)));
            notificationButton.setImageDrawable((activity.getResources().getDrawable(R.drawable.notification)));
            logoImage.setImageDrawable((activity.getResources().getDrawable(R.drawable.correct_mark)));

        }
    }
    /**
     * Replaces the container contents with a fade. commit is asynchronous, so the new fragment is
     * attached later, but the layout and header changes below apply at once.
     */
    public void showFragment(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();


        // On the dashboard the container is pulled up 35dp under a 100dp transparent header. Other
        // screens get no overlap and a 50dp header.
        if ((fragment instanceof AccountsFragment))
        {
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
            params.topMargin=AppUtils.dpToPx(activity,-35);
            findViewById(R.id.container).setLayoutParams(params);
            RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams)findViewById(R.id.headerLayout).getLayoutParams();
            params2.height=AppUtils.dpToPx(activity,100);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        else
        {
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
            params.topMargin=AppUtils.dpToPx(activity,0);
            findViewById(R.id.container).setLayoutParams(params);
            RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams)findViewById(R.id.headerLayout).getLayoutParams();
            params2.height=AppUtils.dpToPx(activity,50);
            // The preference holds a drawable resource id as decimal text. Text that is null or
            // not a number makes parseInt throw, and the swap above is still committed.
            int bgImageId=Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey));

            headerLayout.setBackgroundResource(bgImageId);
        }

        // Only the dashboard shows the options row, and it shows the bell only when expenses are
        // enabled outside demo sessions. Every other screen hides the bell and shows the back
        // button.
        if ((fragment instanceof AccountsFragment)) {
            setHeaderStyle(0);
            backButton.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            if(!UserPreferences.getInstance(activity).isPfm())
                notificationButton.setVisibility(View.GONE);
            else
            {
                if (AppConfig.demoSession==false) {
                    notificationButton.setVisibility(View.VISIBLE);
                }
                else {
                    notificationButton.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            setHeaderStyle(1);
            notificationButton.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Exactly "0" shows the plain bell. Any other text, such as "3", shows the red-dot bell, and a
     * null count throws.
     */
    public void setNotificationIcon(String count)
    {
        if (count.equals("0") ) {

            notificationButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.notification));


        }
        else
        {
            notificationButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.notification_red_dot));

        }



    }
    /**
     * Turns the stored comma-separated account ids into EnrollmentOption entries and hands them to
     * the dashboard. "101,205" gives options (101, "101") and (205, "205"). A piece that is not a
     * number throws NumberFormatException. The cast at the end requires the dashboard to be
     * showing.
     */
    public void applyAccountFilter() {
        ArrayList<EnrollmentOption> selectedEnrollmentsLists = new ArrayList<>();
        String accountNumber = UserPreferences.getInstance(activity).getAccounts();
        String[] array = accountNumber.split(",");
        int index = 0;
        for (index = 0; index < array.length; index++) {
            int id = Integer.parseInt(array[index]);
            EnrollmentOption option = new EnrollmentOption(id, id + "");
            selectedEnrollmentsLists.add(option);
        }

        ((AccountsFragment) getCurrentFragment()).onEnrollmentListLoaded(selectedEnrollmentsLists);
    }
}
