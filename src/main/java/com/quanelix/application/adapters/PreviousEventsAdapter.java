/*
 * Shows past events in a list. Each row has a title, a text snippet, a date-and-place line and a
 * thumbnail loaded through Universal Image Loader. Each row view carries two tags: the holder of
 * its child views and the event bean it currently shows. Tapping a row opens the event details
 * screen with that bean. The event list is held by reference and read afresh on each getView call.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.PreviousEventsDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PreviousEventsAdapter extends BaseAdapter
{
    Activity activity;
    ArrayList<AddressBean> events;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    
    public PreviousEventsAdapter(Activity activity, ArrayList<AddressBean> events)
    {
        this.activity = activity;
        this.events = events;

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with a default configuration each time an
        // adapter is built.
        imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(activity));

        // Images are subsampled on decode, cached in memory and on disk, and decoded as RGB_565.
        // The default event drawable is shown while loading, on failure and for an empty URL.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_default_event)
                .showImageOnFail(R.drawable.ic_default_event)
                .showImageForEmptyUri(R.drawable.ic_default_event)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Converts month/day/four-digit-year text into day, abbreviated month name and year, using the
     * device's default locale both for parsing and for month names. Text that does not parse is
     * logged and null is returned, and the date line then shows that as "null".
     */
    public String formatDate(String incoming) {
        String formattedDate = null;
        DateFormat readFormat = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;

        try {
            date = readFormat.parse(incoming);
            formattedDate = writeFormat.format( date );
        } catch (ParseException e) {
            
            HttpUtils.logError(e);
        } 

        return formattedDate;
    }

    @Override
    public int getCount()
    {
        return events.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        EventHolder holder;

        if(view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.event_list_item, null);
            holder = new EventHolder();

            holder.titleText = (TextView) view.findViewById(R.id.tvEventTitle);
            holder.bodyText = (TextView) view.findViewById(R.id.tvEventSnippet);
            holder.dateText = (TextView) view.findViewById(R.id.tvEventDatePlace);
            holder.imageView = (ImageView) view.findViewById(R.id.eventImage);

            view.setTag(R.string.tab_home, holder);

        }
        else
        {
            holder = (EventHolder) view.getTag(R.string.tab_home);
        }

        // The title and the image URL both come from getPostalCode.
        holder.titleText.setText(events.get(position).getPostalCode());

        if(events.get(position).getWebsite() != null)
        {
            // The snippet is parsed as HTML only when it contains the uppercase text "HTML". Other
            // text is shown as is, and a null snippet shows as empty.
            if (events.get(position).getWebsite().contains("HTML"))
                holder.bodyText.setText(Html.fromHtml(events.get(position).getWebsite()));
            else
                holder.bodyText.setText(events.get(position).getWebsite());
        }
        else
            holder.bodyText.setText("");

        holder.dateText.setText(formatDate(events.get(position).getFax())+" @ "+events.get(position).getCountry());

        RelativeLayout.LayoutParams imageParams;
        // The thumbnail is a quarter of the screen wide and the screen width divided by 4.5 high,
        // so a 1080-pixel screen gives 270 by 240.
        imageParams= new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(activity)/4,
                (int)(AppUtils.getScreenWidth(activity)/4.5));

        String imageUrl = "";
        imageUrl = events.get(position).getPostalCode();

        holder.imageView.setLayoutParams(imageParams);
        imageLoader.displayImage(imageUrl, holder.imageView, displayOptions);

        // The bean is stored on the view so that the click listener sends the event this view
        // shows now, even after the view has been recycled.
        view.setTag(R.string.tab_transfer, events.get(position));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, PreviousEventsDetailsActivity.class);
                i.putExtra("event", (AddressBean)v.getTag(R.string.tab_transfer));
                activity.startActivity(i);

            }
        });

        return view;
    }

    /**
     * Caches the row's child views. It is stored under the tab_home key, while the bean uses the
     * tab_transfer key.
     */
    class EventHolder
    {
        TextView titleText;
        TextView bodyText;
        TextView dateText;

        ImageView imageView;
    }
}
