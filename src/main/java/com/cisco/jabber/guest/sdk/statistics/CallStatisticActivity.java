/*
 * Shows live statistics of the current call in a tab row and a ViewPager, and lets the user copy
 * or share them. onCreate connects the RadioGroup and the pager so each one follows the other. The
 * pager adapter converts between a tab index (the statistic type) and a page position. The copy
 * menu item and the send button both build their text through getStatistics, which reads the
 * current JabberGuestCall on every request. Copy takes the type of the visible page, while send
 * asks for confirmation and then joins all three types.
 */
package com.cisco.jabber.guest.sdk.statistics;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.Resources2;

/**
 * Shows the statistics of the current call in three tabs (video, audio, presentation). The menu
 * copies the statistics of the open tab; the send button hands all of them to a mail app.
 */
public class CallStatisticActivity extends FragmentActivity {

    /**
     * Set in onCreate; the copy menu item later reads its current page to decide which type to
     * copy.
     */
    private ViewPager mPager;
    /**
     * Converts page positions to statistic types and back; both tab listeners and the copy action
     * rely on it.
     */
    private CallStatisticsPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.layout.jgsdk_call_statistic_activity);
        setTitle(Resources2.string.jgsdk_call_statistics_title);

        mPagerAdapter = new CallStatisticsPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(Resources2.Id.pager);
        mPager.setAdapter(mPagerAdapter);

        final RadioGroup tabs = (RadioGroup) findViewById(Resources2.Id.tabs_group);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tabs are in pager order, so the index of the checked tab is the page.
                int index = group.indexOfChild(group.findViewById(checkedId));
                // A cleared group reports checkedId -1, which matches no child and gives index -1,
                // so the pager stays where it is.
                if (index >= 0) {
                    mPager.setCurrentItem(mPagerAdapter.getPositionByType(index));
                }
            }
        });
        // A swipe checks the tab whose child index equals the page's type, so the tab row follows
        // the pager as well as the other way round.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int type = mPagerAdapter.getItemTypeByPosition(position);
                // Needs a child in the group for every type the adapter can return.
                tabs.check(tabs.getChildAt(type).getId());
            }
        });
        // Runs after the listener is registered, so checking the first tab also moves the pager to
        // the page for type 0.
        tabs.check(tabs.getChildAt(0).getId());

        // Sending always goes through a confirmation dialog first, never straight to the share
        // sheet.
        findViewById(Resources2.Id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSend();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Resources2.menu.jgsdk_call_statistic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the type on the visible page is copied; any other item falls through to the default
        // handling.
        if (item.getItemId() == Resources2.Id.copy) {
            copyStatistics(mPagerAdapter.getItemTypeByPosition(mPager.getCurrentItem()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a fresh statistics snapshot from the current call and titles it with the call's
     * getToDisplayName value. With no current call it returns an empty string, so copy and send
     * still run but carry no figures.
     */
    private String getStatistics(int type) {
        JabberGuestCall call = JabberGuestCall.getInstance();
        if (call == null) {
            return "";
        }
        JabberGuestCall.CallStatistics stats = call.getStatistics();
        String title = call.getToDisplayName();
        // ID_VIDEO and any unknown type both land in the default branch and give the video text.
        switch (type) {
            case CallStatisticsPagerAdapter.ID_AUDIO:
                return CallStatisticsHelper.getAudioMediaStatistics(this, stats, title);
            case CallStatisticsPagerAdapter.ID_PRESENTATION:
                return CallStatisticsHelper.getPresentationMediaStatistics(this, stats, title);
            default:
                return CallStatisticsHelper.getVideoMediaStatistics(this, stats, title);
        }
    }

    /**
     * Puts the text on the clipboard as plain text labelled with the statistics title. The
     * confirming toast is shown even when the text is empty.
     */
    private void copyStatistics(int type) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(Resources2.string.jgsdk_call_statistics_title),
                getStatistics(type)));
        Toast.makeText(this, Resources2.string.jgsdk_call_statistics_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * The negative button has a null listener, so it only closes the dialog; sendStatistics runs
     * only from the positive button.
     */
    private void confirmSend() {
        new AlertDialog.Builder(this)
                .setTitle(Resources2.string.jgsdk_call_statistics_alert_dialog_title)
                .setMessage(Resources2.string.jgsdk_call_statistics_alert_dialog_message)
                .setNegativeButton(Resources2.string.jgsdk_auto_call_cancel, null)
                .setPositiveButton(Resources2.string.jgsdk_call_statistics_send_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendStatistics();
                            }
                        })
                .show();
    }

    /**
     * Joins the types in video, audio, presentation order, separated by newlines; with no call the
     * text is just two newlines. The chooser lists every app that accepts a plain text send, with
     * the subject and body already filled in.
     */
    private void sendStatistics() {
        String text = getStatistics(CallStatisticsPagerAdapter.ID_VIDEO) + "\n"
                + getStatistics(CallStatisticsPagerAdapter.ID_AUDIO) + "\n"
                + getStatistics(CallStatisticsPagerAdapter.ID_PRESENTATION);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(Resources2.string.jgsdk_call_statistics_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(Resources2.string.jgsdk_share)));
    }
}
