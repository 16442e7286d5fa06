/*
 * Shows one page per card in a ViewPager. instantiateItem inflates a page and fills in the name,
 * date and card number. It then picks one of three amount layouts from the card data, loads a logo
 * drawable through the shared Universal Image Loader singleton and sets the logo's opacity. Cards
 * live in a list shared with the caller and grown by addCards. Each page view is also its own key,
 * which isViewFromObject and destroyItem rely on. Amounts appear as a smaller currency code, two
 * spaces and the formatted amount, with a plain-text fallback when building that text throws.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.ReactivateMyCardActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class CardUsagePagerAdapter extends PagerAdapter {



    /**
     * Same list object the constructor received, so addCards also grows the caller's list. The
     * page count and every page's data are read from it by position.
     */
    ArrayList<TransactionRecord> cards;


    /**
     * Keeps the last page view inflated for each position; a position instantiated again
     * overwrites its entry.
     */
    SparseArray<View> viewCache = new SparseArray<>();

    Activity activity;


    ImageLoader imageLoader;
    /**
     * Built once in the constructor and passed to every logo load. It uses in-sample downscaling,
     * RGB_565 bitmaps at two bytes per pixel, memory and disk caching and EXIF orientation. One
     * resource id is shown while loading, on failure and for an empty URI.
     */
    DisplayImageOptions displayOptions;



    public CardUsagePagerAdapter(Activity activity, ArrayList<TransactionRecord> cards) {
        this.cards = cards;
        this.activity = activity;

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, and once it has a configuration a further init
        // keeps the existing one. So this default config only applies if nothing initialised the
        // loader first.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(2131231088)
                .showImageOnFail(2131231088)
                .showImageForEmptyUri(2131231088)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Appends to the existing list and calls notifyDataSetChanged, so the pager reads getCount
     * again and can create pages for the new cards.
     */
    public void addCards(ArrayList<TransactionRecord> cards){
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied; the
        // page is added to the container explicitly further down.
        View view = LayoutInflater.from(activity).inflate(2131492983, null);

        CardUsageViewHolder holder = new CardUsageViewHolder(view);


        // Card number and product name must be non-null, because the branch test below calls
        // methods on them outside any try.
        holder.nameView.setText(cards.get(position).getName());
        holder.dateView.setText(cards.get(position).getDate());
        holder.cardNumberView.setText(cards.get(position).getCardNumber());



        // There are three layouts. A card number with this prefix and a product name containing
        // "internet" in any case shows only POS usage, labelled as online usage. Otherwise a card
        // type of exactly "DEBIT" shows POS and ATM usage. Any other card shows usage and
        // available balance.
        if (cards.get(position).getCardNumber().startsWith("4909-55") &&
                cards.get(position).getProductName().toLowerCase().contains("internet")){

            // The row is hidden here and made INVISIBLE at the end of the branch, so it ends up
            // not drawn but still taking its layout space.
            holder.usageRow.setVisibility(View.GONE);
            holder.usageLabelView.setText("Online Usage");
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // ".00" is removed before formatting, so "250.00" reaches AppUtils.formatAmount as
                // "250". A null usage throws here and drops to the catch.
                SpannableString amount = new SpannableString(
                        AppUtils.formatAmount(cards.get(position).getPosUsage().
                                replace(".00", "")));
                SpannableString currency = new SpannableString(cards.get(position).getCurrency());
                // Shrinks the whole currency code to 70% of the text size and leaves the amount at
                // full size.
                currency.setSpan(new RelativeSizeSpan(0.7f), 0,
                        cards.get(position).getCurrency().length(), 0);


                builder.append(currency);
                builder.append("  ");
                builder.append(amount);

                holder.primaryAmountView.setText(builder);
            }catch(Exception ex){
                // Logs the error and shows the raw value after the currency and one space, with no
                // ".00" removal, formatting or size span.
                HttpUtils.logError(ex);
                holder.primaryAmountView.setText(cards.get(position).getCurrency() + " " +
                        cards.get(position).getPosUsage());
            }

            holder.usageRow.setVisibility(View.INVISIBLE);

        }else if (cards.get(position).getCardType().equals("DEBIT")){
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString amount = new SpannableString(
                        AppUtils.formatAmount(cards.get(position).getPosUsage().
                                replace(".00", "")));
                SpannableString currency = new SpannableString(cards.get(position).getCurrency());
                currency.setSpan(new RelativeSizeSpan(0.7f), 0,
                        cards.get(position).getCurrency().length(), 0);


                builder.append(currency);
                builder.append("  ");
                builder.append(amount);

                holder.primaryAmountView.setText(builder);
            }catch(Exception ex){
                HttpUtils.logError(ex);
                holder.primaryAmountView.setText(cards.get(position).getCurrency() + " " +
                        cards.get(position).getPosUsage());
            }

            // The second debit amount is ATM usage, built the same way as POS usage above but
            // written into the secondary view.
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString amount = new SpannableString(
                        AppUtils.formatAmount(cards.get(position).getAtmUsage().
                                replace(".00", "")));
                SpannableString currency = new SpannableString(cards.get(position).getCurrency());
                currency.setSpan(new RelativeSizeSpan(0.7f), 0,
                        cards.get(position).getCurrency().length(), 0);


                builder.append(currency);
                builder.append("  ");
                builder.append(amount);

                holder.secondaryAmountView.setText(builder);
            }catch(Exception ex){
                HttpUtils.logError(ex);
                holder.secondaryAmountView.setText(cards.get(position).getCurrency() + " " +
                        cards.get(position).getAtmUsage());
            }

            // The secondary colour and both labels are set in the debit and the default branch.
            // The online branch leaves them as inflated, which holds because every page is a fresh
            // inflation.
            holder.secondaryAmountView.setTextColor(activity.getResources().getColor(2131100554));
            holder.usageRow.setVisibility(View.VISIBLE);
            holder.usageLabelView.setText("POS Usage");
            holder.availableLabelView.setText("ATM Usage");

        }else{
            // Default card shows total usage as the primary amount and available balance as the
            // secondary one, each with its own plain-text fallback.
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString amount = new SpannableString(
                        AppUtils.formatAmount(cards.get(position).getUsage().
                                replace(".00", "")));
                SpannableString currency = new SpannableString(cards.get(position).getCurrency());
                currency.setSpan(new RelativeSizeSpan(0.7f), 0,
                        cards.get(position).getCurrency().length(), 0);


                builder.append(currency);
                builder.append("  ");
                builder.append(amount);

                holder.primaryAmountView.setText(builder);
            }catch(Exception ex){
                HttpUtils.logError(ex);
                holder.primaryAmountView.setText(cards.get(position).getCurrency() + " " +
                        cards.get(position).getUsage());
            }

            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString amount = new SpannableString(
                        AppUtils.formatAmount(cards.get(position).getAvailableBalance().
                                replace(".00", "")));
                SpannableString currency = new SpannableString(cards.get(position).getCurrency());


                currency.setSpan(new RelativeSizeSpan(0.7f), 0,
                        cards.get(position).getCurrency().length(), 0);


                builder.append(currency);
                builder.append("  ");
                builder.append(amount);

                holder.secondaryAmountView.setText(builder);
            }catch(Exception ex){
                HttpUtils.logError(ex);
                holder.secondaryAmountView.setText(cards.get(position).getCurrency() + " " +
                        cards.get(position).getAvailableBalance());
            }

            holder.usageRow.setVisibility(View.GONE);
            holder.usageLabelView.setText("Usage");
            holder.availableLabelView.setText("Available");
            holder.secondaryAmountView.setTextColor(activity.getResources().getColor(2131099710));
        }


        try {
            imageLoader.displayImage("drawable://" +
                                    ReactivateMyCardActivity.getCardImageResId(activity,
                                            Integer.parseInt(cards.get(position).getLogoType())
            ),
                    holder.logoView, displayOptions);
        }catch(Exception ex){HttpUtils.logError(ex);}


        try{
            // Opacity is 1.0 when isSuspended returns true and 0.5 otherwise; if the check throws,
            // the view keeps its default opacity.
            if (ReactivateMyCardActivity.isSuspended(cards.get(position))){
                holder.logoView.setAlpha(1f);
            }else{
                holder.logoView.setAlpha(0.5f);
            }
        }catch(Exception ex){HttpUtils.logError(ex);}


        // PagerAdapter needs instantiateItem to add its page to the container itself; the returned
        // view doubles as the page key.
        container.addView(view);

        viewCache.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it is removed directly; viewCache keeps its entry.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so an identity comparison matches each page to its
        // key.
        return (view == object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager passes in the View objects returned by instantiateItem, which are never
        // TransactionRecord elements. So indexOf returns -1, which is POSITION_UNCHANGED (not
        // POSITION_NONE, -2), and notifyDataSetChanged keeps the existing pages.
        return cards.indexOf(object);
    }


    /**
     * Looks up a page's views by resource id once per inflated page. Each page gets its own
     * holder, which is kept only in a local variable.
     */
    private class CardUsageViewHolder {
        ImageView logoView;
        TextView primaryAmountView,secondaryAmountView,
                dateView, cardNumberView,
                nameView,
                usageLabelView,
                availableLabelView;

        LinearLayout usageRow;
        private CardUsageViewHolder(View container) {

            logoView = (ImageView) container.findViewById(2131297128);

            primaryAmountView = (TextView) container.findViewById(2131298607);
            secondaryAmountView = (TextView) container.findViewById(2131298377);

            dateView = (TextView) container.findViewById(2131298396);
            cardNumberView = (TextView) container.findViewById(2131298397);
            nameView = (TextView) container.findViewById(2131298614);

            usageLabelView = (TextView) container.findViewById(2131298610);
            availableLabelView = (TextView) container.findViewById(2131298378);

            usageRow = (LinearLayout) container.findViewById(2131297357);
        }
    }

}
