/*
 * Downloads the useful-information XML feed, parses it into GroupContainer sections and shows one
 * section in the main list through a LinkListAdapter. A segmented control switches between the
 * first two sections, and pull-to-refresh starts a new silent task. mode picks the section for the
 * first display and is updated by the segmented control, so a refresh keeps the section last
 * chosen. The views are looked up in the constructor by fixed ids, so the activity's layout must
 * contain them.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.LinkListAdapter;
import com.quanelix.application.beans.GroupContainer;
import com.quanelix.application.beans.LabeledValue;
import com.quanelix.application.handlers.CategoryFeedHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class UsefulInfoTask extends AsyncTask<Void, Void, String> implements View.OnClickListener {
    SwipeRefreshLayout refreshLayout;
    ListView mainList;
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * Sections in feed order; null if the fetch or parse threw, which onPostExecute treats like an
     * empty feed.
     */
    ArrayList<GroupContainer> infoSections;
    /**
     * 0 shows section 1 with the adapter flag false, 1 shows section 0 with it true; any other
     * value leaves the list as it was.
     */
    int mode;
    ListView secondaryList;
    boolean silent;
    SegmentedGroup segmentedGroup;


    /**
     * bool is stored as silent; a silent task shows no progress dialog.
     */
    public UsefulInfoTask(Activity activity, boolean bool, int mode) {
        this.activity = activity;
        silent = bool;
        this.mode = mode;
        refreshLayout = activity.findViewById(R.id.category_feeds_refresh_layout);
        mainList = activity.findViewById(R.id.fragment_main_list);
        segmentedGroup = activity.findViewById(R.id.useful_info_segmented_group);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Returns the raw reply, or an empty string if fetching threw; onPostExecute ignores it
        // and reads infoSections instead.
        String xmlResponse = "";
        try {
            String api = "https://www.bank.example/mobile-app/xmlUsefulInfo.aspx";
            xmlResponse = HttpUtils.fetchText(api);
            CategoryFeedHandler handler = new CategoryFeedHandler();
            Xml.parse(xmlResponse, handler);
            infoSections = handler.categories;
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        return xmlResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // no dialog is shown for a silent (pull-to-refresh) load
            if (!activity.isFinishing() && progressDialog != null)
                progressDialog.dismiss();
            if (infoSections != null && infoSections.size() > 0) {
                switch (mode) {
                    case 0:
                        // Mode 0 shows section index 1 and mode 1 shows section index 0; a feed
                        // with only one section gives mode 0 an empty list.
                        mainList.setAdapter(new LinkListAdapter(activity, infoSections.size() > 1 ? infoSections.get(1).getGroups() : new ArrayList<LabeledValue>(), false));
                        break;
                    case 1:
                        // Index 0 exists here because the size check above passed.
                        mainList.setAdapter(new LinkListAdapter(activity, infoSections.get(0).getGroups(), true));
                        break;
                }
                // All three states map to white, so the radio-button text stays white whether
                // checked, unchecked or pressed.
                int[][] states = new int[][]{new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_pressed}};
                int[] colors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE};
                ColorStateList colorStateList = new ColorStateList(states, colors);
                ((RadioButton) activity.findViewById(R.id.useful_info_radio_button_two)).setTextColor(colorStateList);
                ((RadioButton) activity.findViewById(R.id.useful_info_radio_button_1)).setTextColor(colorStateList);
                // The listener is replaced on each successful load, so switching segments uses the
                // sections of the newest task.
                segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
                            case R.id.useful_info_radio_button_two:
                                // Storing the choice in mode carries it into the task that the
                                // refresh listener below creates.
                                mode = 1;
                                mainList.setAdapter(new LinkListAdapter(activity, infoSections.get(0).getGroups(), true));
                                break;
                            case R.id.useful_info_radio_button_1:
                                mode = 0;
                                mainList.setAdapter(new LinkListAdapter(activity, infoSections.size() > 1 ? infoSections.get(1).getGroups() : new ArrayList<LabeledValue>(), false));
                                break;
                        }
                    }
                });
                // Each refresh runs a new silent task with the current mode; this listener stays
                // in place until that task succeeds and installs its own.
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new UsefulInfoTask(activity, true, mode).execute();
                    }
                });
            } else
                AppUtils.showToast(activity, activity.getString(R.string.fail_to_load_feed));
            // The refresh spinner stops after success and failure alike, as long as nothing above
            // threw.
            refreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                // A user-started load shows the dialog, while a pull-to-refresh relies on the
                // swipe spinner.
                if (!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else
                AppUtils.showNoInternetToast(activity);
        } catch (final Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
