/*
 * Supplies the statement pages to a pager. Three fragments are built up front with the same
 * colour, id, position and title, and the caller decides how many of them are exposed through
 * count.
 */
package com.quanelix.application.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.PreviousMonthStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.StatementDateFragment;

import java.util.ArrayList;

public class StatementsPagerAdapter3 extends FragmentStatePagerAdapter {

	int count;
	String title;
	ArrayList<Fragment> fragments;

	public StatementsPagerAdapter3(FragmentManager fm, int count, String title, int color, int id, int position) {
		super(fm);
		this.count = count;
		this.title = title;

		// getItem indexes this three-element list directly, so count must be between 0 and 3 or
		// the pager asks for a missing index.
		fragments = new ArrayList<Fragment>();
		this.fragments.add(0, AccountStatementsFragment.newInstance(color, id, position, title));
		this.fragments.add(1,PreviousMonthStatementFragment.newInstance(color, id, position, title));
		this.fragments.add(2,StatementDateFragment.newInstance(color, id, position, title));
	}

	@Override
	public int getCount() {
		// Returns the count passed by the caller rather than the size of the fragments list.
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
