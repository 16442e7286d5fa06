/*
 * Supplies statement pages to a view pager from one of two prebuilt sets of three fragments. Both
 * constructors build both sets eagerly. The primary set comes from the statement type, the account
 * bean and the filter and layout flags; the secondary set comes from an account, an expanded flag,
 * filter text and a footer flag. useFirstTabSet then decides which set getItem serves, and
 * pageCount, given by the caller, sets how many pages the pager requests.
 */
package com.quanelix.application.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment2;
import com.quanelix.application.ebanking_fragments.statements_fragments.CardStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.RoutineStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.SetDateStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.TypedStatementsFragment;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class StatementsPagerAdapter2 extends FragmentStatePagerAdapter {
	int pageCount;
	int statementType;
	boolean useFirstTabSet;
	boolean showAllTabs;
	AccountBean accountBean;
	/**
	 * Holds the routine, typed and set-date statement fragments at positions 0 to 2.
	 */
	ArrayList<Fragment> primaryFragments;
	boolean isFiltered = false;
	boolean isCompact;
	/**
	 * Holds the card statements, account statement and account statements fragments at positions 0
	 * to 2.
	 */
	ArrayList<Fragment> secondaryFragments;
	boolean expanded = false;
	String filterText;
	AccountBean account;
	boolean showFooter;
	/**
	 * Sets only the primary-set inputs, so the secondary fragments are built with account and
	 * filterText null and with expanded and showFooter false.
	 */
	public StatementsPagerAdapter2(FragmentManager fm, int pageCount, int statementType, AccountBean accountBean, boolean useFirstTabSet, boolean showAllTabs, boolean isFiltered, boolean isCompact) {
		super(fm);
		this.pageCount = pageCount;
		this.statementType = statementType;
		this.accountBean = accountBean;
		this.useFirstTabSet = useFirstTabSet;
		this.showAllTabs = showAllTabs;
		this.isFiltered = isFiltered;
		this.isCompact = isCompact;
		primaryFragments = new ArrayList<Fragment>();
		primaryFragments.add(0, RoutineStatementsFragment.newInstance(statementType, accountBean, showAllTabs, isFiltered, isCompact));
		primaryFragments.add(1, TypedStatementsFragment.newInstance(statementType, accountBean, showAllTabs, isFiltered, isCompact));
		primaryFragments.add(2, SetDateStatementFragment.newInstance(statementType, accountBean, showAllTabs, isFiltered, isCompact));
		secondaryFragments = new ArrayList<Fragment>();
		secondaryFragments.add(0, CardStatementsFragment.newInstance(account, expanded, filterText, showFooter, true));
		secondaryFragments.add(1, AccountStatementFragment.newInstance(account, expanded, filterText, showFooter, true));
		secondaryFragments.add(2, AccountStatementsFragment2.newInstance(account, expanded, filterText, showFooter, true));
	}


	/**
	 * Sets only the secondary-set inputs, so the primary fragments are built with statementType 0,
	 * accountBean null, and isFiltered and isCompact false.
	 */
	public StatementsPagerAdapter2(FragmentManager fm, int pageCount, AccountBean account,
                                     boolean useFirstTabSet, boolean showAllTabs, String filterText,
                                     boolean showFooter) {
		super(fm);
		this.pageCount = pageCount;
		this.filterText = filterText;
		this.account = account;
		this.useFirstTabSet = useFirstTabSet;
		this.showAllTabs = showAllTabs;
		this.showFooter = showFooter;
		primaryFragments = new ArrayList<Fragment>();
		primaryFragments.add(0, RoutineStatementsFragment.newInstance(statementType, accountBean, showAllTabs, isFiltered, isCompact));
		primaryFragments.add(1, TypedStatementsFragment.newInstance(statementType, accountBean, showAllTabs, isFiltered, isCompact));
		primaryFragments.add(2, SetDateStatementFragment.newInstance(statementType, accountBean, showAllTabs, isFiltered, isCompact));
		secondaryFragments = new ArrayList<Fragment>();
		secondaryFragments.add(0, CardStatementsFragment.newInstance(account, expanded, filterText, showFooter, true));
		secondaryFragments.add(1, AccountStatementFragment.newInstance(account, expanded, filterText, showFooter, true));
		secondaryFragments.add(2, AccountStatementsFragment2.newInstance(account, expanded, filterText, showFooter, true));
	}

	/**
	 * pageCount must be at most 3. The pager asks for positions 0 to pageCount minus 1, and each
	 * list holds three fragments, so position 3 would throw IndexOutOfBoundsException.
	 */
	@Override
	public Fragment getItem(int position) {
		if (!useFirstTabSet) {
			return secondaryFragments.get(position);
		}else {
			return primaryFragments.get(position);
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
