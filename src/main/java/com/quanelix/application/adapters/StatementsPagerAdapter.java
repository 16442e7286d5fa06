/*
 * Provides up to three statement pages for a ViewPager, each built fresh for its position by
 * FragmentStatePagerAdapter. Position 0 gives the card statements fragment, 1 the account
 * statement fragment and 2 the second account statements fragment. All three are created with the
 * same account, the enabled flag, "TDA", false and the inbox flag.
 */
package com.quanelix.application.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment2;
import com.quanelix.application.ebanking_fragments.statements_fragments.CardStatementsFragment;
import com.quanelix.common.beans.AccountBean;

public class StatementsPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;
    AccountBean account;
    boolean inbox;
    /**
     * Starts true and is not changed in this class, so every page receives true.
     */
    boolean enabled = true;

    public StatementsPagerAdapter(FragmentManager fm, int tabCount, AccountBean account, boolean isInbox) {
        super(fm);
        this.pageCount = tabCount;
        this.account = account;
        this.inbox = isInbox;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
    
    @Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return CardStatementsFragment.newInstance(this.account, enabled, "TDA",
					false, inbox);
		case 1:
			return AccountStatementFragment.newInstance(this.account, enabled, "TDA", false,  inbox);
		case 2:
			return AccountStatementsFragment2.newInstance(this.account, enabled, "TDA", false, inbox);
        // Positions past 2 return null, so the tab count given to the constructor must not exceed
        // 3.
        default:
            return null;
		}
	}
}
