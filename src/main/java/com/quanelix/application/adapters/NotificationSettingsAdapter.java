/*
 * Shows one row per Alert with its category title, an on/off switch and a category icon loaded
 * over the network onto a coloured circle. The constructor builds display options that carry an
 * Authorization header made from the stored access token. It hands a configuration using those
 * options, together with the shared ImageLoader singleton, to ImageLoaderUtils.reinit. Each switch
 * tap is forwarded to the hosting NotificationSettingsActivity with the category code and the new
 * checked state, so the host activity must be of that type.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.Alert;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_activities.enrollement.NotificationSettingsActivity;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationSettingsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<Alert> items;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * The access token is read once here, so the header map used for image downloads keeps that
     * value for the adapter's lifetime. Images are sampled down, cached in memory and on disk and
     * decoded as RGB_565, and failed loads show bank_icon_white.
     */
    public NotificationSettingsAdapter(Activity activity, ArrayList<Alert> items) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        Map<String,String> headers = new HashMap<>();
        UserPreferences userPreferences = UserPreferences.getInstance(activity);
        headers.put("Authorization",userPreferences.getAccessToken());
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).showImageOnFail(R.drawable.bank_icon_white)
                .extraForDownloader(headers).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap
                        .Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(displayOptions).imageDownloader(new AppImageDownloader(activity)).build();
        ImageLoaderUtils.reinit(imageLoader, config);

    }

    @Override
    public Alert getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(com.quanelix.application.R.layout.notification_settings_item, parent, false);
            holder = new NotificationItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationItemHolder) convertView.getTag();
        }

        Alert alert = getItem(position);

        // The switch state is set from the alert on every bind because a recycled row still shows
        // the previous alert's state.
        holder.title.setText(alert.getCategory().getTitle());
        if (alert.isEnabled()) {
            holder.toggle.setChecked(true);
        } else {
            holder.toggle.setChecked(false);
        }
        // The position is kept as a tag and read back in the listener so a recycled switch reports
        // the row it currently shows.
        holder.toggle.setTag(position);
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SwitchCompat flips its checked state before onClick runs, so isChecked() here is
                // the new value sent to updateSetting.
                int position = (int) view.getTag();
                ((NotificationSettingsActivity)activity).updateSetting(items.get(position).getCategory().getCode(), ((SwitchCompat)view).isChecked());
            }
        });

        // The icon URL is the stored CDN link with the category's icon path appended directly,
        // with no separator added.
        imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + items.get(position).getCategory().getIconPath(), holder.icon,
                displayOptions);
        Drawable circleDrawable = holder.icon.getBackground();
        // The colour is expected back as comma-separated decimal components, e.g. "255,0,128"
        // becomes Color.rgb(255, 0, 128). Fewer than three parts or a non-numeric part throws
        // here, and nothing catches it.
        String rgb = AppUtils.rgbStringFromHex(items.get(position).getCategory().getColor());
        String[] colors = rgb.split(",");
        int r = Integer.parseInt(colors[0]);
        int g = Integer.parseInt(colors[1]);
        int b = Integer.parseInt(colors[2]);

        // The background is tinted according to its drawable type; any other type keeps its own
        // colour.
        if (circleDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable)circleDrawable).getPaint().setColor(Color.rgb(r, g, b));
        } else if (circleDrawable instanceof GradientDrawable) {
            ((GradientDrawable)circleDrawable).setColor(Color.rgb(r, g, b));
        } else if (circleDrawable instanceof ColorDrawable) {
            ((ColorDrawable) circleDrawable).setColor(Color.rgb(r, g, b));
        }

        return convertView;
    }

    /**
     * Caches the three child views of a row, looked up once when the row is inflated.
     */
    private class NotificationItemHolder {
        TextView title;
        ImageView icon;
        SwitchCompat toggle;

        private NotificationItemHolder(View v) {
            title = v.findViewById(2131298519);
            toggle = v.findViewById(R.id.toggle);
            icon = v.findViewById(R.id.item_icon);
        }
    }
}
