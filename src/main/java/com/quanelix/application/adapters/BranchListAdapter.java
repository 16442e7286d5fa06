/*
 * Binds a list of branch profiles to rows grouped under sticky headers, with each header id taken
 * from the profile's group name. Each row shows the branch name and a hidden details panel that a
 * tap on the row toggles. The row's map panel opens a geo URI for the branch's coordinates, and
 * its call panel shows a call dialog for an extension. filter and filterList narrow the shown list
 * by matching a query against the full copy kept at construction. createExpandCollapseAnimation is
 * a separate static helper that animates a view's height.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.BranchesActivity;
import com.quanelix.application.R;
import com.quanelix.application.beans.Profile;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.HttpUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Branch list with sticky group headers. items is what is shown; allItems is the full copy
 * taken at construction and is the source every filter works from.
 */
public class BranchListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Obtained once from the activity in the constructor and used for both the header and the row
     * layouts.
     */
    LayoutInflater inflater;
    /**
     * This is the same list object passed to the constructor, not a copy, so filter and filterList
     * also change the caller's list.
     */
    ArrayList<Profile> items;
    ArrayList<Profile> allItems;
    /**
     * Used to get the inflater, start the map intent and show the call dialog; when it is a
     * BranchesActivity, the call panel also hands the extension text to it.
     */
    Activity activity;

    /**
     * Static entry point used by the map panel's click listener; it only forwards to the adapter's
     * launchMap.
     */
    static void showLocationOnMap(BranchListAdapter adapter, double latitude,
                                  double longitude, String address) {

        adapter.launchMap(latitude, longitude, address);
    }

    private void launchMap(double latitude, double longitude, String address) {

        String uriCoordParam = "geo:" + latitude + "," + longitude;

        String uriSearchParam = latitude + "," + longitude + "(" + address + ")";

        // Zoom level passed as the z parameter of the geo URI.
        String zoom = "13";

        //combine parameters into valid URI
        String strUri = uriCoordParam + "?q=" + Uri.encode(uriSearchParam) + "&z=" + zoom;
        // For latitude 33.5, longitude 35.5 and address Main, this parses
        // geo:33.5,35.5?q=33.5%2C35.5(Main)&z=13. Encoding the search part keeps commas and spaces
        // in the address from breaking the query string.
        Uri uri = Uri.parse(strUri);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Needs an app that handles ACTION_VIEW for geo URIs; if none is installed, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(mapIntent);

    }

    /**
     * The activity must be non-null, since its system service supplies the inflater.
     */
    public BranchListAdapter(Activity activity, ArrayList<Profile> items) {

        this.activity = activity;
        this.items = items;
        allItems = new ArrayList<Profile>();
        // The copy is made here, so later changes to the caller's list by filter must not be
        // undone through allItems.
        allItems.addAll(items);
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a 500 ms animation that grows a view's height from 0 to its measured height when
     * expand is true, or shrinks it from that height to 0 and then hides it. The caller must start
     * the returned animation on the view. The view's layout params must be non-null and its parent
     * must be a View.
     */
    public static Animation createExpandCollapseAnimation(final View view, final boolean expand) {

        // measure the view first so its full height is known
        try {
            // getDeclaredMethod only finds onMeasure if the view's own class declares it. If it
            // does not, or if the parent is not a View, the exception is logged and the height
            // from the view's last measure pass is used, or 0 if the view was never measured.
            Method m = view.getClass().getDeclaredMethod("onMeasure",
                    int.class, int.class);
            m.setAccessible(true);
            // Height is unspecified so the full content height is measured; width is limited to
            // the parent's measured width so wrapping text gets the height it will have there.
            m.invoke(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        final int measuredHeight = view.getMeasuredHeight();

        if (expand) {
            // Starting from 0 when expanding, and from the full height when collapsing, makes the
            // first frame match the animation's starting point.
            view.getLayoutParams().height = 0;
        } else {
            view.getLayoutParams().height = measuredHeight;
        }

        // Made visible even for a collapse so the shrinking can be seen; an expanding view that
        // was GONE would otherwise stay hidden.
        view.setVisibility(View.VISIBLE);

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {

                // With measuredHeight 200 and interpolatedTime 0.25, expanding sets 50 and
                // collapsing sets 150; the int cast truncates toward zero.
                int newHeight = (int) (expand ? measuredHeight
                        * interpolatedTime
                        : measuredHeight * (1 - interpolatedTime));
                view.getLayoutParams().height = newHeight;
                // requestLayout makes the changed height in the layout params take effect on each
                // frame.
                view.requestLayout();

                // Only on the last frame of a collapse is the view set to GONE, so it stays hidden
                // in later layouts.
                if (interpolatedTime == 1 && !expand) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {

                // Tells the animation framework that this animation changes the view's size.
                return true;
            }
        };

        anim.setDuration(500);
        return anim;
    }

    /**
     * Rebuilds items from allItems. An empty query restores every branch; otherwise a branch stays
     * when its name or search text contains the query, ignoring case under the default locale. For
     * example, the query gate keeps a branch named North Gate. The list view is then redrawn
     * through notifyDataSetChanged.
     */
    public void filter(String query) {

        query = query.toLowerCase(Locale.getDefault());
        // Clearing first stops rows piling up across repeated calls. Since allItems is never
        // changed, any later query can still reach every branch.
        items.clear();

        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            Iterator<Profile> iterator = allItems.iterator();
            while (iterator.hasNext()) {
                Profile branch = iterator.next();
                if (branch.getName().toLowerCase(Locale.getDefault())
                        .contains(query)
                        ||
                        branch.getSearchText().toLowerCase(Locale.getDefault())
                                .contains(query)) {
                    items.add(branch);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same matching as filter but does not call notifyDataSetChanged. The returned list
     * is items itself, so the caller must refresh the list view.
     */
    public ArrayList<Profile> filterList(String query) {

        query = query.toLowerCase(Locale.getDefault());
        items.clear();

        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            Iterator<Profile> iterator = allItems.iterator();
            while (iterator.hasNext()) {
                Profile branch = iterator.next();
                if (branch.getName().toLowerCase(Locale.getDefault())
                        .contains(query)
                        ||
                        branch.getSearchText().toLowerCase(Locale.getDefault())
                                .contains(query)) {
                    items.add(branch);
                }
            }
        }
        return items;
    }

    @Override
    public int getCount() {

        // Counts only the filtered rows, so positions in every other method index into items, not
        // allItems.
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so a row's id changes when filtering shifts rows.
        return position;
    }

    @Override
    public long getHeaderId(int position) {

        // Rows whose group names are equal get the same id, which the sticky header list uses to
        // place them under one header.
        return items.get(position).getGroupName().hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.list_item_branch_header, parent, false);
            holder = new HeaderViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.header_label);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.labelView.setTextColor(Color.WHITE);
        // The colour follows the parity of the row position passed in, not the header's order. A
        // header for a group starting at row 0 gets #79B26D, and one starting at row 3 gets
        // #5798E4.
        if (position % 2 == 0) {
            holder.labelView.setBackgroundColor(Color.parseColor("#79B26D"));
        } else {
            holder.labelView.setBackgroundColor(Color.parseColor("#5798E4"));

        }
        holder.labelView.setText(items.get(position).getGroupName());
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Child views are looked up only when a row layout is inflated; recycled rows reuse the
        // holder stored as the view's plain tag.
        BranchViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.branch_row_layout, parent,
                    false);
            holder = new BranchViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.detailsPanel = (LinearLayout) convertView
                    .findViewById(R.id.details_panel);
            holder.mapPanel = (LinearLayout) convertView
                    .findViewById(R.id.map_panel);
            holder.callPanel = (LinearLayout) convertView
                    .findViewById(R.id.call_panel);
            holder.branchNameView = (TextView) convertView
                    .findViewById(R.id.branch_detail_name_txtview);
            holder.addressView = (TextView) convertView
                    .findViewById(R.id.branch_detail_address_txtview);
            holder.phoneView = (TextView) convertView
                    .findViewById(R.id.branch_detail_phone_txtview);
            holder.cityView = (TextView) convertView
                    .findViewById(R.id.branch_detail_city_txtview);
            holder.phoneAltView = (TextView) convertView
                    .findViewById(R.id.branch_detail_phone2_txtview);
            holder.faxView = (TextView) convertView
                    .findViewById(R.id.branch_detail_fax_txtview);
            convertView.setTag(holder);
        } else {
            holder = (BranchViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getName());
        holder.branchNameView.setText(items.get(position).getName());
        holder.addressView.setText(items.get(position).getAddress());
        holder.phoneView.setText(items.get(position).getPhone());
        holder.cityView.setText(items.get(position).getCity());
        holder.phoneAltView.setText(items.get(position).getPhone());
        holder.faxView.setText(items.get(position).getFax());

        // Coordinates and name are stored as tags on the panel and reset on every bind, so the
        // click handler reads the values of the row the recycled view now shows.
        holder.mapPanel.setTag(R.id.tag_second,
                items.get(position).getLatitude());
        holder.mapPanel.setTag(R.id.tag_third, items.get(position).getLongitude());
        holder.mapPanel.setTag(R.id.tag_fourth,
                items.get(position).getName());
        holder.mapPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These casts require getLatitude and getLongitude to return Strings, and
                // parseDouble needs them to be numeric; otherwise the click throws.
                String latitude = (String) v.getTag(R.id.tag_second);
                String longitude = (String) v.getTag(R.id.tag_third);
                String name = (String) v.getTag(R.id.tag_fourth);

                showLocationOnMap(BranchListAdapter.this, Double.parseDouble(latitude),
                        Double.parseDouble(longitude), name);
            }
        });
        holder.callPanel.setTag(R.id.tag_zero,
                items.get(position).getExtension());
        holder.callPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String ext = (String) v.getTag(R.id.tag_zero);
                // With branch code C and extension 25, the text is C Ext. 25. A BranchesActivity
                // receives it before the call dialog is shown with the same text.
                if (activity instanceof BranchesActivity) {
                    ((BranchesActivity) activity)
                            .setPhoneExtension(AppConfig.defaultBranchCode
                                    + " Ext. " + ext);
                }
                HttpUtils.showCallDialog(activity, AppConfig.defaultBranchCode
                        + " Ext. " + ext);
            }
        });

        // Every bind collapses the panel, so a recycled view never shows another row's expanded
        // details.
        holder.detailsPanel.setVisibility(View.GONE);
        // Stored under a keyed tag, separate from the holder in the plain tag, so the row's click
        // handler can find its own panel.
        convertView.setTag(R.id.tag_first,
                holder.detailsPanel);
        // tapping the row toggles its details panel
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A missing or wrongly typed tag is logged instead of crashing the click.
                try {
                    LinearLayout detailsPanel = (LinearLayout) v
                            .getTag(R.id.tag_first);
                    if (detailsPanel.getVisibility() == View.GONE) {
                        detailsPanel.setVisibility(View.VISIBLE);
                    } else {
                        detailsPanel.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views, which are found once when the row is inflated.
     */
    class BranchViewHolder {

        TextView nameView, branchNameView, addressView, phoneView, cityView,
                phoneAltView, faxView;

        LinearLayout detailsPanel, mapPanel, callPanel;
    }

    class HeaderViewHolder {

        TextView labelView;
    }
}
