/*
 * Backs the donation pager with two lists kept in step: addFragment appends a page and its title
 * at the same index, and the pager reads them back by position through getItem, getCount and
 * getPageTitle.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the donation pager, in the order they are added. getItem returns the very fragment that
 * was added, so a page can be reached through the adapter while it is shown.
 */
public class DonationPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Index-aligned with fragments; addFragment is the only writer, so every title sits at its
	 * page's position and getPageTitle never runs past the end while getCount is in range.
	 */
	private final ArrayList<String> titles = new ArrayList<>();

	public DonationPagerAdapter(FragmentManager manager) {
		super(manager);
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
