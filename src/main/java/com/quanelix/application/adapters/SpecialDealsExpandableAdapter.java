/*
 * Shows special deals as an expandable list in which each group has exactly one child, found in
 * the children map by the group's title. A group header shows the HTML-rendered title and an
 * indicator rotated by the group's own expanded flag. A child row shows the phone number and HTML
 * description, with call and location actions that are hidden when the value is blank or the text
 * "null". Tapping call dials the number or offers a picker for dash-joined numbers. Without
 * READ_PHONE_STATE it instead stores the number on SpecialDealsDetailsActivity and requests the
 * permission.
 */
package com.quanelix.application.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quanelix.application.R;
import com.quanelix.application.SpecialDealsDetailsActivity;
import com.quanelix.application.beans.GroupItem;
import com.quanelix.application.fragments.NumberListDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;

public class SpecialDealsExpandableAdapter extends BaseExpandableListAdapter {

    private static final int REQUEST_PHONE_STATE = 123;
    private List<GroupItem> groups;
    /**
     * Keyed by group title, so getChild ignores childPosition and returns the same item for the
     * group.
     */
    private HashMap<String, GroupItem> children;
    private Context context;
    Activity activity;

    public SpecialDealsExpandableAdapter(Activity activity, Context context, List<GroupItem> groups,
                                         HashMap<String, GroupItem> children) {
        super();
        this.context = context;
        this.activity = activity;

        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition).getTitle());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group reports exactly one child.
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final GroupItem child = (GroupItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.special_deals_child_layout, null);
        }

        TextView phoneNoText = convertView.findViewById(R.id.deals_phoneno);
        TextView positionText = convertView.findViewById(R.id.deals_position);
        ImageView callIcon = convertView.findViewById(R.id.deals_call);
        ImageView distanceIcon = convertView.findViewById(R.id.deals_distance);
        RelativeLayout locationInfo = convertView.findViewById(R.id.deals_layout_distance);
        RelativeLayout callLayoutInfo = convertView.findViewById(R.id.deals_layout_call);

        // The literal string "null" is treated as absent, the same as a blank number.
        if (child.getPhoneNumber().equals("null") || child.getPhoneNumber().trim().isEmpty()) {
            callLayoutInfo.setVisibility(View.GONE);
        } else {
            callLayoutInfo.setVisibility(View.VISIBLE);
        }

        // If the description check throws, the error is logged and the location area keeps its
        // previous visibility.
        try {
            if (child.getDescription().equals("null") || child.getDescription().trim().isEmpty()) {
                locationInfo.setVisibility(View.GONE);

            } else {
                locationInfo.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        final String phoneNo = child.getPhoneNumber();

        phoneNoText.setText(phoneNo);
        phoneNoText.setTextColor(AgeThemeResources.getDividerColor(activity));

        positionText.setTextColor(AgeThemeResources.getDividerColor(activity));
        callIcon.setColorFilter(AgeThemeResources.getDividerColor(activity));

        distanceIcon.setColorFilter(AgeThemeResources.getDividerColor(activity));

        // The description is rendered as HTML.
        positionText.setText(Html.fromHtml(child.getDescription()));
        callLayoutInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The placeholder "not found" makes a tap do nothing.
                if (!child.getPhoneNumber().equals("not found")) {
                    int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                    if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                        if (child.getPhoneNumber().contains("-")) {
                            // A dash-joined value such as "A-B" is split into the choices "A" and
                            // "B" for the picker dialog.
                            NumberListDialogFragment listDialogFragment = NumberListDialogFragment.newInstance(child.getPhoneNumber().split("-"));
                            listDialogFragment.show(activity.getFragmentManager(), "fragmentCallSpecialDeals");
                        } else {

                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call by itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + child.getPhoneNumber()));
                            activity.startActivity(intent);
                        }
                    } else {
                        ((SpecialDealsDetailsActivity) activity).setPhoneNumber(child.getPhoneNumber());
                        askPhonePermission();
                    }
                }
            }
        });
        locationInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation runs only when both latitude and longitude are non-blank; otherwise a
                // toast is shown.
                if (!child.getLatitude().trim().isEmpty() && !child.getLongitude().trim().isEmpty()) {
                    AppUtils.navigateToLocation(activity, child.getLatitude(), child.getLongitude());
                } else {
                    AppUtils.showToast(activity, "cannot find location");
                }
            }
        });

        return convertView;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult under request code 123.
     */
    private void askPhonePermission() {
        String[] perm = {Manifest.permission.READ_PHONE_STATE};
        ActivityCompat.requestPermissions(activity, perm, REQUEST_PHONE_STATE);

    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupItem group = getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.special_deals_header_layout, null);
        }

        TextView title = convertView.findViewById(R.id.name_text);
        ImageView indicator = convertView.findViewById(R.id.deals_indicator);

        title.setText(Html.fromHtml(group.getTitle()));
        // Rotation follows the GroupItem's own expanded flag, not the isExpanded argument: 270
        // degrees when expanded and 180 when collapsed.
        if (group.isExpanded()) {
            indicator.setRotation(270);
        } else {
            indicator.setRotation(180);
        }

        // The check uses the title after HTML rendering, so a group titled "Online" hides its
        // indicator.
        if (title.getText().toString().equals("Online")) {

            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, so the list cannot rely on ids to keep track of items when the data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }


}
