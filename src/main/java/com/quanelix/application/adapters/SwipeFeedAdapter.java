/*
 * Feeds event cards to a SwipeFlingAdapterView. Each card shows a title, a reformatted date with a
 * place, a description that may be HTML and an image, plus left and right buttons that fling the
 * top card programmatically. Card text is read from AddressBean getters as they stand:
 * getPostalCode is the title, getFax the date, getCountry the text after "@", getWebsite the
 * description and getNotes the image URL. The constructor initialises the shared ImageLoader with
 * a default configuration.
 */
package com.quanelix.application.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.MenuPage;
import com.quanelix.application.R;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.fragments.EventCalendarFragment;
import com.quanelix.application.utils.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SwipeFeedAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<AddressBean> events;
    SwipeFlingAdapterView swipeView;
    View rootView;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    LayoutInflater inflater;
    /**
     * Request code sent with the calendar permission request, so the matching
     * onRequestPermissionsResult can recognise the answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    public SwipeFeedAdapter(Activity a, View root,ArrayList<AddressBean> eventList) {
        activity = a;
        events = eventList;
        // The fling view that swipeLeft and swipeRight act on is the one this adapter is set on;
        // getView takes it from its parent (EventActivity's and EventCalendarFragment's fling
        // views have their own ids).
        swipeView = root.findViewById(R.id.frame);
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(a));
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_placeholder_gray)
                .showImageOnFail(R.drawable.ic_placeholder_gray)
                .showImageForEmptyUri(R.drawable.ic_placeholder_gray)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * In a MenuPage the request goes through its current fragment, which must be an
     * EventCalendarFragment or the cast throws ClassCastException, so the fragment receives the
     * result. Any other activity asks through ActivityCompat and receives the result itself.
     */
    private void requestCalendarPermissions() {
        if (activity instanceof  MenuPage) {
            String writePermission = Manifest.permission.WRITE_CALENDAR;
            String readPermission = Manifest.permission.READ_CALENDAR;
            String[] permission = {writePermission,readPermission};
            ((EventCalendarFragment)   ((MenuPage) activity).currentFragment())
                    .requestPermissions(permission,PERMISSION_REQUEST_CODE);
        }else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR}, PERMISSION_REQUEST_CODE);
        }
    }

    public void swipeLeft(){
        // Flings the top card left through the fling view's top-card listener, as a user swipe
        // would. swipeView must be non-null, or this throws NullPointerException.
        swipeView.getTopCardListener().selectLeft();
    }

    /**
     * Reparses month/day/year text into day, abbreviated month name and year. Both formats use the
     * default locale, so month names follow the device language. Unparseable input is logged and
     * yields null, which the date line then shows as the text "null".
     */
    public String formatDate(String rawDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat target = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = format.parse(rawDate);
            return target.format(date);
        } catch (ParseException e) {
            HttpUtils.logError(e);
            return null;
        }
    }

    public void swipeRight(){
        // Same as swipeLeft, but flings the top card to the right.
        swipeView.getTopCardListener().selectRight();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FeedViewHolder{
        ImageView icon;
        TextView title;
        TextView dateLine;
        TextView description;
        TextView rightButton;
        TextView leftButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder;
        // This cast assumes the adapter is only attached to a SwipeFlingAdapterView. Any other
        // parent throws ClassCastException.
        swipeView = (SwipeFlingAdapterView) parent;
        if(convertView==null){
            convertView= inflater.inflate(R.layout.swipe_feed_data, parent, false);
            holder=new FeedViewHolder();
            holder.icon = convertView.findViewById(R.id.feedIcon);
            holder.title = convertView.findViewById(R.id.feedTitle);
            holder.description = convertView.findViewById(R.id.feedDescription);
            holder.dateLine = convertView.findViewById(R.id.feedDate);
            holder.rightButton = convertView.findViewById(R.id.rightButton);
            holder.leftButton = convertView.findViewById(R.id.leftButton);
            convertView.setTag(R.id.holder,holder);
        }else {
            holder=(FeedViewHolder) convertView.getTag(R.id.holder);
        }

        if (events.get(position).getWebsite() != null) {
            // Only text containing the exact uppercase "HTML" is parsed as markup. Text with
            // lowercase tags such as "<p>" but without that word is shown literally.
            if (events.get(position).getWebsite().contains("HTML")) {
                holder.description.setText(Html.fromHtml(events.get(position).getWebsite()));
            }else {
                holder.description.setText(events.get(position).getWebsite());
            }
        }else {
            // Cleared explicitly because a recycled card would otherwise keep the previous event's
            // description.
            holder.description.setText("");
        }

        holder.dateLine.setText(formatDate(events.get(position).getFax())
                +" @ "+events.get(position).getCountry());
        holder.title.setText(events.get(position).getPostalCode());
        
        holder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLeft();
            }
        });

        holder.rightButton.setTag(R.id.itemPosition,position);
        // When getNotes is null no load starts, so a recycled card keeps whatever image its
        // ImageView last held.
        if (events.get(position).getNotes() != null) {
            // Every callback is empty, so the outcome of the load has no side effect here.
            imageLoader.displayImage(events.get(position).getNotes(), holder.icon, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {}

                @Override
                public void onLoadingStarted(String imageUri, View view) {}

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

                @Override
                public void onLoadingCancelled(String imageUri, View view) {}
            });
        }

        // Both buttons act on the top card of swipeView through swipeRight and swipeLeft, not on
        // this convertView directly.
        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRight();
            }
        });
        return convertView;
    }
}
