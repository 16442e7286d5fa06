/*
 * A fragment pager with three fixed tabs, each a CallStatisticsFragment created with that tab's
 * id. Position and id are the same number, so the id constants also serve as page positions.
 */
package com.cisco.jabber.guest.sdk.statistics;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class CallStatisticsPagerAdapter extends FragmentPagerAdapter {

    /**
     * These ids also serve as STATISTICS_MEDIA_TYPE ordinals and as the list adapter's row-count
     * keys, so all three must stay in step.
     */
    static final int ID_VIDEO = 0;
    static final int ID_AUDIO = 1;
    static final int ID_PRESENTATION = 2;

    private static final int PAGER_COUNT = 3;

    public CallStatisticsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        int type = getItemTypeByPosition(position);
        return CallStatisticsFragment.newInstance(type);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

    public int getItemTypeByPosition(int position) {
        return position;
    }

    public int getPositionByType(int type) {
        return type;
    }
}
