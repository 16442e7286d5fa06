/*
 * Lists payment records as swipeable cards, each showing a note, an amount, a reference and a
 * remote image. Each card has a PDF button, and a tap on the card opens EstateDetailsActivity.
 * BaseSwipeAdapter calls generateView to inflate a card and fillValues to bind it, while
 * getSwipeLayoutResourceId names the SwipeLayout inside each card. The constructor initialises the
 * shared ImageLoader with a default configuration and builds display options that show the
 * placeholder while loading, on failure and for an empty URI. Taps are detected from raw touch
 * events, and the listener returns false so the view's own touch handling, including swiping,
 * still runs.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.EstateDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.beans.PaymentDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class EstateCardAdapter extends BaseSwipeAdapter {

    Activity activity;
    ArrayList<PaymentDetails> estates;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public EstateCardAdapter(Activity a, ArrayList<PaymentDetails> estateList) {
        activity = a;
        estates = estateList;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(a));
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(com.quanelix.application.R.drawable.placeholder)
                .showImageOnFail(com.quanelix.application.R.drawable.placeholder)
                .showImageForEmptyUri(com.quanelix.application.R.drawable.placeholder)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every card uses the same swipe layout id, so the position is not consulted.
        return com.quanelix.application.R.id.swipe;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return estates.size();
    }

    @Override
    public void fillValues(final int position, View view) {
        TextView company = view.findViewById(com.quanelix.application.R.id.estateDescription);
        TextView amount = view.findViewById(com.quanelix.application.R.id.estateAmount);
        TextView date = view.findViewById(com.quanelix.application.R.id.estateDate);
        ImageView image = view.findViewById(R.id.busIcon);

        company.setText(estates.get(position).getNote());
        amount.setText(estates.get(position).getAmount());
        date.setText(estates.get(position).getReference());

        // The image URL is AppConfig.websiteUrl, then "Real-Estate/Library/", then the record's
        // payee name. For example, a payee name "x.jpg" loads websiteUrl +
        // "Real-Estate/Library/x.jpg". An image that cannot be loaded shows the placeholder.
        imageLoader.displayImage(AppConfig.websiteUrl+
                "Real-Estate/Library/"+estates.get(position).getPayeeName(),
                image, displayOptions);


        // The touch listener reads the record back from this tag when a tap ends.
        view.setTag(com.quanelix.application.R.id.itemHolder, estates.get(position));
        view.findViewById(com.quanelix.application.R.id.downloadPdfButton)
                .setTag(com.quanelix.application.R.id.itemUrl, estates.get(position).getDescription());

        view.findViewById(com.quanelix.application.R.id.downloadPdfButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showToast(activity, "Download PDF when link available");
                    }
                });

        view.setOnTouchListener(new View.OnTouchListener() {

            private float downX, downY;
            // Distances are in pixels of event coordinates. For example, a press at (10, 50)
            // released at (150, 60) moves 140 and 10, both within 200, so it opens the details
            // screen.
            private int touchSlop = 200;

            // a touch counts as a click when it moved no more than touchSlop on either axis
            private boolean isClick(float x1, float x2, float y1, float y2) {
                float deltaX = Math.abs(x1 - x2);
                float deltaY = Math.abs(y1 - y2);
                return !(deltaX > touchSlop || deltaY > touchSlop);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press point is kept until ACTION_UP. Each fillValues call creates a
                        // new listener, so each bound card has its own pair of coordinates.
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        if (isClick(downX, upX, downY, upY)) {
                            PaymentDetails details = (PaymentDetails)v.getTag(com.quanelix.application.R.id.itemHolder);
                            // The details screen opens with the row's item as an extra.
                            Intent i = new Intent(activity,EstateDetailsActivity.class);
                            i.putExtra("ROUTINE_ARG_STATEMENT_KEY", details);
                            activity.startActivity(i);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the layout root's layout_ attributes are not resolved
        // against a parent here.
        return inflater.inflate(R.layout.real_estate_data_layout, null);
    }

}
