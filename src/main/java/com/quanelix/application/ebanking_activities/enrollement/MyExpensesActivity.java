/*
 * Adds three thin wrappers that pass their arguments unchanged to the parent's setPeriod,
 * replaceFragment and highlightTab, adding no state or checks.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import androidx.fragment.app.Fragment;

import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;

/**
 * The expenses screen that the e-banking menu opens: the tabbed MyExpensesNewActivity, under the
 * member names that the menu's callers use.
 */
public class MyExpensesActivity extends MyExpensesNewActivity {

    public void setMonthYear(int month, int year) {
        setPeriod(month, year);
    }

    /**
     * Forwards directly to replaceFragment, doing no presence check of its own.
     */
    public void replaceFragmentIfAbsent(Fragment fragment, String tag) {
        replaceFragment(fragment, tag);
    }

    public void setActiveTab(int index) {
        highlightTab(index);
    }
}
