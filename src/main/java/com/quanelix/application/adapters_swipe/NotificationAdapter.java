/*
 * Binds a shared list of Notification beans to swipeable list rows, shows each row's read state
 * and icon, and tracks a multi-row selection. The constructor sets up the ImageLoader singleton
 * with display options that carry the access token as downloader extra data, so category icons
 * fetched from the CDN are requested with it. fillValues renders a row and wires its delete button
 * and tap handling back to the hosting NotificationActivity, which then either closes or opens the
 * budget screen. selectItem, toggleSelection and clearSelection keep selectedPositions,
 * selectedIds and each bean's selected flag in step. Each of these changes triggers a rebind, and
 * the rebind turns row swiping off while anything is selected.
 */
package com.quanelix.application.adapters_swipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.Notification;
import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;
import com.quanelix.application.ebanking_activities.NotificationActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationAdapter extends BaseSwipeAdapter {

    /**
     * Held by reference and shared with the owner: addItems appends to it and selection flags are
     * written onto its beans, so the owner sees both changes.
     */
    ArrayList<Notification> items;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    Activity activity;
    /**
     * Ids of selected notifications, each at most once. getSelectedIds hands out this very list,
     * and clearSelection replaces it rather than emptying it, so a list fetched earlier keeps its
     * old contents.
     */
    private ArrayList<String> selectedIds;

    /**
     * True when the opening intent carried is_from_main_menu_bundle. It decides whether a tap
     * opens the expenses screen or just finishes with RESULT_OK.
     */
    boolean fromMainMenu = false;
    /**
     * Positions currently selected. Entries are deleted on deselect, so size() equals the selected
     * count, which fillValues uses to enable or disable swiping.
     */
    private SparseBooleanArray selectedPositions;

    public NotificationAdapter(Activity activity, ArrayList<Notification> items) {
        this.activity = activity;
        this.items = items;

        fromMainMenu = activity.getIntent().getBooleanExtra("is_from_main_menu_bundle", false);

        selectedIds = new ArrayList<>();
        selectedPositions = new SparseBooleanArray();

        imageLoader = ImageLoader.getInstance();
        Map<String, String> moreHeaders = new HashMap<>();
        // Universal Image Loader passes this map as the extra argument to the configured
        // downloader, here AppImageDownloader, for every display made with displayOptions.
        moreHeaders.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
        // RGB_565 uses half the memory per pixel of ARGB_8888. Failed loads show the placeholder
        // drawable, and results are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.placeholder)
                .extraForDownloader(moreHeaders)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(activity))
                .build();
        ImageLoaderUtils.reinit(imageLoader, configuration);

    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code using the plain Adapter API cannot reach beans
        // through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so it identifies a slot in the list rather than a
        // particular notification.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public void fillValues(final int position, View view) {

        ImageView notificationImage = (ImageView) view.findViewById(R.id.imagwew);
        TextView vv = (TextView) view.findViewById(R.id.vv);
        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);


        vv.setVisibility(View.GONE);
        textViewMessage.setText(items.get(position).getMessage());
        // Converts the server pattern (ISO form with milliseconds and a literal Z) into a day,
        // short month, year and 12-hour clock display.
        textViewDate.setText(AppUtils.reformatDateLocal(items.get(position).getDate(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd,MMM yyyy - h:mm a"));

        // Both branches set the font and the background, because a recycled view would otherwise
        // keep the look of the row it showed before.
        if (!items.get(position).isRead()) {
            vv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "bold.otf"));
            layout.setBackgroundColor(activity.getResources().getColor(R.color.swipe_bg_success));
        } else {
            vv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "regular.otf"));
            layout.setBackgroundColor(activity.getResources().getColor(R.color.whiteish));
        }


        // Alerts get a fixed exclamation icon on a white background. Other rows take their icon
        // and tint from the budget category.
        if (items.get(position).isAlert()) {

            notificationImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.exclamation_point_01));

            Drawable imageBackground = notificationImage.getBackground();
            String strokeColorHex = AppUtils.rgbStringFromHex("#FFFFFF");
            // The helper's result is treated as decimal "r,g,b" text. Its three parts are parsed
            // and combined with Color.rgb.
            String[] parts = strokeColorHex.split(",");
            int r = Integer.parseInt(parts[0]);
            int g = Integer.parseInt(parts[1]);
            int b = Integer.parseInt(parts[2]);

            // Only these three drawable types are tinted; any other background type is left
            // unchanged.
            if (imageBackground instanceof ShapeDrawable) {
                ((ShapeDrawable) imageBackground).getPaint().setColor(Color.rgb(r, g, b));
            } else if (imageBackground instanceof GradientDrawable) {
                ((GradientDrawable) imageBackground).setColor(Color.rgb(r, g, b));
            } else if (imageBackground instanceof ColorDrawable) {
                ((ColorDrawable) imageBackground).setColor(Color.rgb(r, g, b));
            }
        } else {
            try {
                // The icon is loaded only when the category has a non-empty colour. Its URL is the
                // stored CDN prefix followed by the category icon path.
                if (items.get(position).getBudget() != null
                        && items.get(position).getBudget().getCategory().getColor() != null
                        && !items.get(position).getBudget().getCategory().getColor().isEmpty()) {
                    imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink()
                                    + items.get(position).getBudget().getCategory().getIconUrl(),
                            notificationImage, displayOptions);
                }
                // This part runs even when the check above failed. A null budget throws here, the
                // catch logs it, and the icon and background keep whatever a recycled view last
                // showed.
                Drawable imageBackground = notificationImage.getBackground();
                String strokeColorHex = AppUtils.rgbStringFromHex(items.get(position).getBudget().getCategory().getColor());
                String[] parts = strokeColorHex.split(",");
                int r = Integer.parseInt(parts[0]);
                int g = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);

                if (imageBackground instanceof ShapeDrawable) {
                    ((ShapeDrawable) imageBackground).getPaint().setColor(Color.rgb(r, g, b));
                } else if (imageBackground instanceof GradientDrawable) {
                    ((GradientDrawable) imageBackground).setColor(Color.rgb(r, g, b));
                } else if (imageBackground instanceof ColorDrawable) {
                    ((ColorDrawable) imageBackground).setColor(Color.rgb(r, g, b));
                }
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }

        }

        // The position travels in the tag, so the listener reads it back when the click happens.
        view.findViewById(R.id.delete).setTag(position);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // Deletion is wired only for NotificationActivity hosts. The activity receives a
                // one-element list holding this row's id.
                if (activity instanceof NotificationActivity) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(items.get(pos).getId());
                    ((NotificationActivity) activity).processNotifications(ids);
                }
            }
        });


        // Tap detection watches the raw touch stream. Returning false below leaves every event to
        // the row's other handlers, such as the swipe gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            // Maximum movement in pixels for a touch to still count as a tap, checked on each axis
            // separately.
            private int threshold = 200;

            // Example: down at (10,10) and up at (150,300) give deltas of 140 and 290. Since 290
            // exceeds 200, the touch is not a tap.
            private boolean isTap(float downX, float upX, float downY, float upY) {
                float deltaX = Math.abs(downX - upX);
                float deltaY = Math.abs(downY - upY);

                if (deltaX > threshold)
                    return false;
                if (deltaY > threshold)
                    return false;
                return true;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP: {
                        float upX = event.getX();
                        float upY = event.getY();
                        if (isTap(downX, upX, downY, upY)) {
                            if (activity instanceof NotificationActivity) {
                                // While the activity is in selection mode, a tap does nothing
                                // here.
                                if (!((NotificationActivity) activity).selectionMode) {
                                    // From the main menu, a tap opens the expenses screen on its
                                    // budget fragment and closes this one. Otherwise the caller
                                    // receives RESULT_OK.
                                    if (fromMainMenu) {
                                        Intent myExpensesIntent = new Intent(activity, MyExpensesNewActivity.class);
                                        myExpensesIntent.putExtra("open_budget_fragment", true);
                                        activity.startActivity(myExpensesIntent);
                                        activity.finish();
                                    } else {
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                return false;
            }
        });

        // Swiping is off for every row while any position is selected. Selection changes call
        // notifyDataSetChanged, so each row re-runs this check.
        if (selectedPositions.size() == 0) {
            ((SwipeLayout) view.findViewById(R.id.swipeLayout)).setSwipeEnabled(true);
        } else {
            ((SwipeLayout) view.findViewById(R.id.swipeLayout)).setSwipeEnabled(false);
        }
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        return LayoutInflater.from(activity).inflate(R.layout.notification_list_item, null);
    }

    public void addItems(ArrayList<Notification> newItems) {
        // No notifyDataSetChanged is called here; the caller must refresh before the new rows
        // appear.
        items.addAll(newItems);
    }

    public ArrayList<String> getEmptyIds() {
        // Always returns a fresh empty list, unrelated to the current selection.
        return new ArrayList<>();
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Updates the position set, the id list and the bean flag together. The contains checks keep
     * ids unique and skip removing an id that is absent.
     */
    private void selectItem(int position, boolean value) {
        if (value) {
            selectedPositions.put(position, value);
            if (!selectedIds.contains(items.get(position).getId())) {
                selectedIds.add(items.get(position).getId());
            }
            items.get(position).setSelected(true);
        } else {
            selectedPositions.delete(position);
            if (selectedIds.contains(items.get(position).getId())) {
                selectedIds.remove(items.get(position).getId());
            }
            items.get(position).setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void onItemSelected(Notification item) {

    }

    public void clearSelection() {
        // New containers replace the old ones, so references obtained earlier from getSelectedIds
        // or getSelectedPositions are not emptied.
        selectedPositions = new SparseBooleanArray();
        selectedIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so an unselected position
        // becomes selected and a selected one is cleared.
        selectItem(position, !selectedPositions.get(position));
    }
}
