/*
 * Hosts a four-tab expenses screen where one fragment at a time fills the container: monthly
 * expenses, categories, monthly budgets and transaction statistics. Tab clicks, back presses and
 * some activity results swap the fragment, then call highlightTab and set the title text so the
 * icons and title match the shown fragment. budgetMonth and budgetYear hold the period given to
 * new expenses and budget fragments. They start from the static month and year in
 * Menu_EbankingActivity and are reset to those on every activity result. OK results either switch
 * to the budget tab, reload budgets in the live MonthlyBudgetFragment, or resync the
 * MonthlyExpensesFragment month.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanelix.application.R;
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.ebanking_activities.enrollement.fragments.CategoryListFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyBudgetFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyExpensesFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.TransactionFilterFragment;
import com.quanelix.application.fragments.ExpenseOptionsDialogFragment;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.AppUtils;

public class MyExpensesNewActivity extends GlobalLogoutActivity implements View.OnClickListener {

    RelativeLayout contentLayout;
    ImageView firstTabIcon,secondTabIcon,thirdTabIcon,fourthTabIcon,notificationIcon,addButton;
    LinearLayout expensesTab,categoriesTab,budgetsTab,statisticsTab,backButton;
    /**
     * Expense summary read from the EnrollementBean intent extra; it is passed to every new
     * MonthlyExpensesFragment.
     */
    public ExpenseSummary enrollementBean;
    BudgetBean budgetBean;
    /**
     * Month and year handed to each new expenses or budget fragment; setPeriod and
     * onActivityResult overwrite them.
     */
    public int budgetMonth,budgetYear;
    /**
     * Last fragment built by this activity; getCurrentFragment asks the fragment manager for what
     * is actually in the container.
     */
    Fragment currentFragment;
    private FragmentManager fragmentManager;
    Activity activity ;
    TextView titleText;
    /**
     * Set from the open_budget_fragment extra; when true, onCreate starts on the Budgets tab
     * instead of My Expenses.
     */
    boolean openBudgetFragment = false;
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Every result, whatever its code or outcome, first resets the period to the month and
        // year held statically by Menu_EbankingActivity.
        int month = Menu_EbankingActivity.currentMonth;
        int year = Menu_EbankingActivity.currentYear;
        budgetMonth = month;
        budgetYear = year;
        // For 888, setPeriod also marks this activity's own result as RESULT_OK before the
        // expenses fragment rereads the month from the menu.
        if (requestCode == 888 && responseCode == RESULT_OK) {
        	setPeriod(month,year);
        	MonthlyExpensesFragment.getInstance().syncMonthFromMenu();
        }
        // 105 is the request code used when the notifications screen is opened from the header
        // icon; an OK result from it switches to the Budgets tab. replaceFragment does nothing if
        // a fragment tagged MyBudgetFragment is already attached.
        if (requestCode == 105 && responseCode == RESULT_OK) {
            currentFragment = MonthlyBudgetFragment.newInstance(budgetBean,
                    budgetMonth, budgetYear);
            replaceFragment(currentFragment, "MyBudgetFragment");
            highlightTab(2);
            titleText.setText("Budgets");
        }
        // For 999 the budget fragment reloads for the month and year returned in the intent,
        // falling back to the period just set when those extras are missing;
        // MonthlyBudgetFragment.getInstance() is dereferenced, so a budget fragment instance has
        // to exist.
        if (requestCode == 999 && responseCode == RESULT_OK) {
            int monthInBudget = intent.getIntExtra("MonthInBudget", budgetMonth);
            int yearInBudget = intent.getIntExtra("YearInBudget", budgetYear);
            MonthlyBudgetFragment.getInstance().loadBudgets(monthInBudget + "",
                    yearInBudget + "", false);
        }

		// budgetMonth and budgetYear were just copied from the menu values, so this marks the
		// result and resyncs the expenses fragment for that same period.
		if (requestCode == 777 && responseCode == RESULT_OK) {
			setPeriod(budgetMonth,budgetYear);
			MonthlyExpensesFragment.getInstance().syncMonthFromMenu();
        }

		// Same budget reload as for 999, triggered by request code 600.
		if (requestCode == 600 && responseCode == RESULT_OK) {
			int monthInBudget = intent.getIntExtra("MonthInBudget", budgetMonth);
			int yearInBudget = intent.getIntExtra("YearInBudget", budgetYear);
			MonthlyBudgetFragment.getInstance().loadBudgets(monthInBudget + "",
					yearInBudget + "", false);
		}

    }


	/**
	 * Setting RESULT_OK here means the activity that started this one receives an OK result when
	 * it finishes; the new period is used by fragments created afterwards.
	 */
	public void setPeriod(int month, int year) {

		activity.setResult(RESULT_OK);
		budgetYear = year;
		budgetMonth = month;
	}

    /**
     * Back leaves the activity only from the expenses tab; from any other tab it shows a fresh
     * MonthlyExpensesFragment for the current period, so leaving from Budgets takes two presses.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() instanceof MonthlyExpensesFragment) {
            activity.finish();
        } else {
            
            currentFragment = MonthlyExpensesFragment.newInstance(enrollementBean, budgetMonth,
                    budgetYear);
            fragmentManager.beginTransaction().replace(R.id.container, currentFragment).commit();
            titleText.setText("My Expenses");
            highlightTab(0);
        }
    }

    /**
     * Each tab case builds a new fragment and replaces the container content without adding to the
     * back stack, then updates the title and tab icons; the fragment shown before is discarded
     * with its state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linear_page_title_back:
                onBackPressed();
                break;

            case R.id.linear_tab_expenses:
                
                currentFragment = MonthlyExpensesFragment.newInstance(enrollementBean, budgetMonth,
                        budgetYear);
                fragmentManager.beginTransaction().replace(R.id.container, currentFragment)
                        .commit();
                
                titleText.setText("My Expenses");
                highlightTab(0);
                break;

            case R.id.linear_tab_categories:
                
                currentFragment = new CategoryListFragment();
                fragmentManager.beginTransaction().replace(R.id.container, currentFragment)
                        .commit();
                
                titleText.setText("Categories");
                highlightTab(1);
                break;

            case R.id.linear_tab_budgets:
                
                currentFragment = MonthlyBudgetFragment.newInstance(budgetBean, budgetMonth,
                        budgetYear);
                fragmentManager.beginTransaction().replace(R.id.container, currentFragment)
                        .commit();
                
                titleText.setText("Budgets");
                highlightTab(2);
                break;
            case R.id.linear_tab_statistics:
                
                currentFragment = new TransactionFilterFragment();
                fragmentManager.beginTransaction().replace(R.id.container, currentFragment)
                        .commit();
                
                titleText.setText("Statistics");
                highlightTab(3);
                break;

            case R.id.image_add:

            	// Uses the platform fragment manager, not the support one used for the tabs; the
            	// dialog is created with this activity.
            	ExpenseOptionsDialogFragment.newInstance(MyExpensesNewActivity.this).show(activity.getFragmentManager(), "FragmentAddNew");

                break;
                
            case R.id.image_notifications:
            	
                Intent intent = new Intent(activity, NotificationActivity.class);
                // The icon is reset to the no-notifications look right away, without waiting for
                // the result handled under 105 in onActivityResult.
                activity.startActivityForResult(intent, 105);

                setNotificationIcon("0");
                break;
                
                case R.id.text_active_budgets:{
                AppUtils.showToast(activity, activity.getString(R.string.txt_budget));
            }
				break;


            default:
                break;
        }

}

    /**
     * Intent extras and the period are read before any fragment is built, because every fragment
     * receives them at construction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_expenses_activity_new);
        
        openBudgetFragment = getIntent().getBooleanExtra("open_budget_fragment", false);
        
        activity = this;
        contentLayout = (RelativeLayout)findViewById(R.id.rl_my_expenses_holder);
        titleText = (TextView)findViewById(R.id.page_title_expenses);
        enrollementBean = (ExpenseSummary) getIntent().getSerializableExtra("EnrollementBean");
        budgetMonth = Menu_EbankingActivity.currentMonth;
        budgetYear = Menu_EbankingActivity.currentYear;
        backButton = (LinearLayout) findViewById(R.id.linear_page_title_back);
        backButton.setOnClickListener(this);
        addButton = (ImageView)findViewById(R.id.image_add);
        addButton.setOnClickListener(this);
        addButton.setVisibility(View.GONE);
        /**
         * First tab = Monthly Expenses (index 0)
         * Second tab = Categories (index 1)
         * Third tab = Monthly Budgets (index 2)
         * Fourth tab = Transaction Filter/Statistics (index 3)
         */
        firstTabIcon = (ImageView)findViewById(R.id.image_tab_expenses);
        secondTabIcon = (ImageView)findViewById(R.id.image_tab_categories);
        thirdTabIcon = (ImageView)findViewById(R.id.image_tab_budgets);
        fourthTabIcon = (ImageView)findViewById(R.id.image_tab_statistics);
        expensesTab = (LinearLayout)findViewById(R.id.linear_tab_expenses);
        categoriesTab = (LinearLayout)findViewById(R.id.linear_tab_categories);
        budgetsTab = (LinearLayout)findViewById(R.id.linear_tab_budgets);
        statisticsTab = (LinearLayout)findViewById(R.id.linear_tab_statistics);
        notificationIcon = (ImageView)findViewById(R.id.image_notifications);
        notificationIcon.setOnClickListener(this);
        expensesTab.setOnClickListener(this);
        categoriesTab.setOnClickListener(this);
        budgetsTab.setOnClickListener(this);
        statisticsTab.setOnClickListener(this);
        
        // Highlights the expenses tab by default; the budget branch below overrides it with index
        // 2.
        highlightTab(0);
        
        fragmentManager = getSupportFragmentManager();

		 /* Start on Monthly Expenses, or on Budgets when requested */
        if(!openBudgetFragment){
            currentFragment = MonthlyExpensesFragment.newInstance(enrollementBean, budgetMonth, budgetYear);
        }
        else{
            currentFragment = MonthlyBudgetFragment.newInstance(budgetBean, budgetMonth, budgetYear);
            titleText.setText("Budgets");
            highlightTab(2);
        }
        // The first fragment is added only on first creation; after recreation the fragment
        // manager restores the earlier one into the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container, currentFragment).commit();
        }
    }
    
    /**
     *  Replace the existing fragment with the new fragment in a specific container
     */
    public void replaceFragment(Fragment fr, String tag) {
    	
		if(getSupportFragmentManager()!=null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if(fragmentManager.findFragmentByTag(tag)==null){
				// Only replace when no fragment with that tag is present yet.
				// The tag makes the fragment reachable through fragmentManager.findFragmentByTag(tag)
				ft.replace(R.id.container, fr, tag);
				// Unlike commit, this does not throw if the activity state has already been saved;
				// the change can then be lost if the activity is recreated.
				ft.commitAllowingStateLoss();
			}
		}
		
	}
    
    /**
     * Set Header Tab icon
     */
    public void highlightTab(int index){

        // The tab at the given index gets the drawable named _inactive and the other three get the
        // _active ones; an index outside 0 to 3 leaves all icons unchanged.
        switch (index) {
        case 0:
            firstTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_expense_tab_icon_inactive));
            secondTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_category_tab_icon_active));
            thirdTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_budget_tab_icon_active));
            fourthTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_statistics_tab_icon_active));
            
            break;
            
        case 1:
            firstTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_expense_tab_icon_active));
            secondTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_category_tab_icon_inactive));
            thirdTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_budget_tab_icon_active));
            fourthTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_statistics_tab_icon_active));
            
            break;
            
        case 2:
            firstTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_expense_tab_icon_active));
            secondTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_category_tab_icon_active));
        	thirdTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_budget_tab_icon_inactive));
        	fourthTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_statistics_tab_icon_active));
            
            break;
            
        case 3:
        	firstTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_expense_tab_icon_active));
        	secondTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_category_tab_icon_active));
        	thirdTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_budget_tab_icon_active));
        	fourthTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_statistics_tab_icon_inactive));
            
            break;

        default:
            break;
        }
        
    }
    
    /**
     * Show Red Notification icon when there are notifications
     */
    public void setNotificationIcon(String notificationCount){
        
        // Only the exact string "0" gives the blue icon; any other count, such as "3" or "00",
        // shows red, and a null count throws NullPointerException.
        if(notificationCount.equals("0")){
            notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_header_toolbar_notification_blue));
        }else{
            notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_header_toolbar_notification_red));
        }
        
    }

    /**
     * Looks up whatever fragment occupies the container; onBackPressed uses this to decide between
     * leaving and returning to expenses.
     */
    public Fragment getCurrentFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }


	
}
