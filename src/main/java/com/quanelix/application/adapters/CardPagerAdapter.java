/*
 * Builds one ViewPager page per CardData and fills the card_item layout with the holder name, the
 * masked and dash-grouped number, the account title, the expiry and a background chosen from the
 * badge. instantiateItem inflates each page, adds it to the container and returns the view itself
 * as the page key. isViewFromObject matches that key by identity and destroyItem removes it.
 * formatCardNumber runs after AppUtils masking, so grouping works on the masked string.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.CardData;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.DateUtils2;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MyTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class CardPagerAdapter extends PagerAdapter {

    Activity activity;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    private ArrayList<CardData> cards;
    private LayoutInflater inflater;

    public CardPagerAdapter(Activity activity, ArrayList<CardData> cards) {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.cards = cards;
        // Initializes the shared ImageLoader singleton with default settings for this activity.
        // The display options show card_placeholder while loading, on failure and for an empty
        // URI, cache in memory and on disk, and decode with RGB_565, which uses two bytes per
        // pixel instead of four.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.card_placeholder)
                .showImageOnFail(R.drawable.card_placeholder)
                .showImageForEmptyUri(R.drawable.card_placeholder)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    // Splits the number into dash-separated groups of four characters
    public String formatCardNumber(String s) {
        // Grouping applies only to strings longer than four characters whose length is a multiple
        // of four; any other string comes back unchanged. Example: a 16-character string becomes
        // "1234-5678-9012-3456", while a 15-character one is returned as is.
        if (s.length() <= 4) {
            return s;
        }
        if (s.length() % 4 != 0) {
            return s;
        }
        String newStr = "";
        int start = 0;
        try {
            while (start < s.length()) {
                int end = start + 4;
                if (end <= s.length()) {
                    newStr += s.substring(start, end);
                    // A dash follows every group except the last. For length 8, the first group
                    // ends at 4, which is below 7, so a dash is added; the second group ends at 8,
                    // which is not below 7, so none is added.
                    if (end != (s.length() - 1)) {
                        if (end < (s.length() - 1)) {
                            newStr += "-";
                        }
                    }
                }
                start = end;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            return s;
        }
        return newStr;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.card_item, container, false);
        RelativeLayout outerLayout = (RelativeLayout) view.findViewById(R.id.cardLayout);
        MyTextView name = (MyTextView) view.findViewById(R.id.name);
        MyTextView cardNumber = (MyTextView) view.findViewById(R.id.cardNumber);
        MyTextView number = (MyTextView) view.findViewById(R.id.number);
        MyTextView defaultExp = (MyTextView) view.findViewById(R.id.defaultExp);
        CardData item = cards.get(position);
        // The expiry is read as yyyyMM in GMT and shown as MM/yy in GMT as well. Example:
        // "202607" becomes "07/26".
        defaultExp.setText("Exp: " + DateUtils2.convertDate(item.getValue(), "yyyyMM", "MM/yy", Locale.US, TimeZone.getTimeZone("Etc/GMT"),TimeZone.getTimeZone("Etc/GMT")));
        name.setText(item.getSubtitle());
        String maskedNumber = AppUtils.maskCardNumber(item.getLabel());
        maskedNumber = formatCardNumber(maskedNumber);
        cardNumber.setText(maskedNumber);
        number.setText("Acct# " + item.getTitle());

        // Only the badge "lip" (any case) gets the card_item_lip background; "lif" and every other
        // badge get card_new_front.
        if (item.getBadge().equalsIgnoreCase("lip")) {
            outerLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.card_item_lip));
        } else if (item.getBadge().equalsIgnoreCase("lif")) {
            outerLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.card_new_front));
        } else {
            outerLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.card_new_front));
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
