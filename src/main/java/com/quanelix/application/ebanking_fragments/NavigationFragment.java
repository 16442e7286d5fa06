/*
 * Hosts a bottom tab bar that swaps the monthly expenses, category list and monthly budget screens
 * into the activity's main_frameLayout. initViews, run once from onCreateView, finds the tabs,
 * loads the stored background and seeds selectedId and selectedType from the activity's current
 * month and year. onClick then builds the fragment for the tapped tab with that period and
 * highlights its icon through selectTab. onActivityResult refreshes the same period and asks the
 * expenses or budget screen to reload after a successful result. Fragment changes go through the
 * hosting Menu_EbankingActivity's support fragment manager.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanelix.application.R;
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.CategoryListFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyBudgetFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyExpensesFragment;
import com.quanelix.application.fragments.ExpenseOptionsDialogFragment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

public class NavigationFragment extends Fragment implements View.OnClickListener
{

    public View rootView;

    Activity activity;

    /**
     * Set by getInstance, which makes a new fragment on every call rather than reusing one.
     */
    public static NavigationFragment instance = null;

    private FragmentManager fragmentManager;

    ImageView addNewButton;
    Fragment currentFragment;

    /**
     * Month and year used to build tab fragments; initViews and onActivityResult refill them from
     * the activity's currentMonth and currentYear, and setSelection can overwrite them.
     */
    public int selectedId=0;
    public int selectedType=0;

    RelativeLayout backgroundLayout;

    public static NavigationFragment getInstance()
    {
        instance = new NavigationFragment();

        return instance;
    }

    BudgetBean accountSelection;

    LinearLayout homeTab;

    LinearLayout transferTab,beneficiaryTab,enrollmentTab,extraTab;

    ImageView tabIcon1,tabIcon2,tabIcon3,tabIcon4;

    /**
     * Replaces the frame content only when no fragment with this tag is present, so asking twice
     * for the same tag keeps the existing one. Needs fragmentManager from initViews; the commit
     * allows state loss, so it can run after the activity saved its state.
     */
    public void replaceFragment(Fragment fragment,String TAG)
    {
        if(((Menu_EbankingActivity)activity).getSupportFragmentManager()!=null) {
            FragmentTransaction ft = ((Menu_EbankingActivity) activity).getSupportFragmentManager().beginTransaction();

            if (fragmentManager.findFragmentByTag(TAG) == null) {
                ft.replace(R.id.main_frameLayout, fragment, TAG);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Highlights the icon for tab 0, 1 or 2 and resets the other two; 3 resets all three, tabIcon4
     * is never changed, and other values leave the icons as they are.
     */
    public void selectTab(int id)
    {
        switch (id){
            case 0:
                tabIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_forward_selected));
                tabIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_income));
                tabIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_cache_blue));

                break;
            case 1:
                tabIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_forward));
                tabIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_income_green));
                tabIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_cache_blue));

                break;
            case 2:
                tabIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_forward));
                tabIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_income));
                tabIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_cache_gradient));

                break;
            case 3:
                tabIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_forward));
                tabIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_income));
                tabIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_cache_blue));

                break;
        }
    }

    public Fragment getCurrentFragment(){
        return  ((Menu_EbankingActivity)activity).getSupportFragmentManager().findFragmentById(R.id.main_frameLayout);
    }

    public  void setSelection(int id,int type)
    {
        this.selectedType=type;
        this.selectedId=id;
    }

    public void initViews()
    {
        activity = getActivity();

        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.backgroundLayout);
        // The stored background preference is parsed as an integer drawable resource id; a
        // non-numeric value throws here.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));

        // The shown period starts from the activity's current month and year.
        selectedId= Menu_EbankingActivity.currentMonth;
        selectedType=Menu_EbankingActivity.currentYear;

        fragmentManager = ((Menu_EbankingActivity) activity).getSupportFragmentManager();

        fragmentManager.beginTransaction();

        homeTab = (LinearLayout) rootView.findViewById(R.id.homeTab);
        homeTab.setOnClickListener(this);

        addNewButton = (ImageView) rootView.findViewById(R.id.add_button);
        addNewButton.setOnClickListener(this);
        addNewButton.setVisibility(View.GONE);

        tabIcon1 = (ImageView) rootView.findViewById(R.id.tab_icon1);
        tabIcon2 = (ImageView) rootView.findViewById(R.id.tab_icon2);
        tabIcon3 = (ImageView) rootView.findViewById(R.id.tab_icon3);
        tabIcon4 = (ImageView) rootView.findViewById(R.id.tab_icon4);

        transferTab = (LinearLayout) rootView.findViewById(R.id.transferTab);
        beneficiaryTab = (LinearLayout) rootView.findViewById(R.id.beneficiaryTab);
        enrollmentTab = (LinearLayout) rootView.findViewById(R.id.enrollmentTab);
        extraTab = (LinearLayout) rootView.findViewById(R.id.extraTab);

        // extraTab has no listener, and no transferTab case exists in onClick, so clicking them
        // does nothing.
        transferTab.setOnClickListener(this);
        beneficiaryTab.setOnClickListener(this);
        enrollmentTab.setOnClickListener(this);

        // Starts with the home icon highlighted; no fragment is placed here.
        selectTab(0);

  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

     // The period is refreshed from the activity before any reload, so a result always reloads the
     // activity's current month and year.
     selectedId=Menu_EbankingActivity.currentMonth;
     selectedType=Menu_EbankingActivity.currentYear;

        // 888 resyncs the expenses screen's month; 999 and 600 both reload budgets for the period
        // passed as strings, e.g. month 3 becomes "3".
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {

            MonthlyExpensesFragment.getInstance().syncMonthFromMenu();
        }
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            MonthlyBudgetFragment.getInstance().loadBudgets(selectedId + "", selectedType + "", false);
        }
        if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
            MonthlyBudgetFragment.getInstance().loadBudgets(selectedId + "", selectedType + "", false);
        }
}

        /**
         * Each tab builds a new fragment for the kept period, replaces the frame with a plain
         * commit and then highlights its icon; ids without a case do nothing.
         */
        @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_button:


                ExpenseOptionsDialogFragment dialog = ExpenseOptionsDialogFragment.newInstance(activity);
                // The add dialog goes through the activity's platform fragment manager, not the
                // support one used for tabs.
                dialog.show(activity.getFragmentManager(),"FragmentAddNew");
                break;
            case R.id.info_icon:
                AppUtils.showToast(activity, activity.getString(R.string.home_tab_selected));
                break;
            case R.id.homeTab:
                // Home is the monthly expenses, which load their own summary for the kept month.
                currentFragment = MonthlyExpensesFragment.newInstance(null,selectedId,selectedType);
                fragmentManager.beginTransaction().replace(R.id.main_frameLayout, currentFragment).commit();
                selectTab(0);
                break;
            case R.id.beneficiaryTab:
                currentFragment = new CategoryListFragment();
                fragmentManager.beginTransaction().replace(R.id.main_frameLayout, currentFragment).commit();
                selectTab(1);
                break;
            case R.id.enrollmentTab:
                currentFragment = MonthlyBudgetFragment.newInstance(accountSelection,selectedId,selectedType);
                fragmentManager.beginTransaction().replace(R.id.main_frameLayout, currentFragment).commit();
                selectTab(2);
                break;
            default:
                break;
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the tabs only once; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
            initViews();
        }
        return rootView;
    }
}
