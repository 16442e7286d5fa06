/*
 * Shows one ViewPager page per TransactionRecord in the card_statement_item layout and opens the
 * statements screen when a page is tapped. Each page shows the card title, masked number, account,
 * expiry, status, provisional balances and a card image. instantiateItem fills a new page through
 * a PageViewHolder and records it in views by position; refreshPage finds a recorded page and
 * rebinds it in place through bindPageViews. Because getItemPosition reports pages as unchanged,
 * notifyDataSetChanged alone leaves existing pages as they are, so setCards relies on refreshPage
 * to redraw the chosen one. On tall screens the margins chosen in the constructor are applied to
 * each page.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.ReactivateMyCardActivity;
import com.quanelix.application.ebanking_activities.SBA_Card_Management_StatementsActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class CardStatementPagerAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<TransactionRecord> cards;
    ImageLoader imageLoader;
    /**
     * Maps page position to the view that instantiateItem created for it, so refreshPage can reach
     * a live page without recreating it.
     */
    SparseArray<View> views = new SparseArray<>();
    int leftMargin, rightMargin;
    DisplayImageOptions displayOptions;

    public CardStatementPagerAdapter(Activity activity, ArrayList<TransactionRecord> cards) {
        this.cards = cards;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        // These options show card_placeholder while loading, on failure and for an empty URI, and
        // cache decoded images in memory and on disk; bindPageViews uses them for the card logo.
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
        // The margins are fixed from the size of the list at construction: left 40 and right 50 by
        // default, or 40 on both sides when there is exactly one card. Later setCards or addCards
        // calls do not change them.
        leftMargin = 40;
        rightMargin = 50;

        if (cards.size() == 1) {
            leftMargin = 40;
            rightMargin = 40;
        }
    }

    /**
     * Replaces the whole list, then rebinds only the page at index if that page is currently
     * instantiated. Other live pages keep showing data from the old list until they are recreated.
     */
    public void setCards(ArrayList<TransactionRecord> cards, int index) {
        this.cards = cards;
        refreshPage(index);
    }

    /**
     * Appends to the list object last handed to the constructor or setCards, so the caller's list
     * grows too. Existing pages are not rebound, because getItemPosition keeps them; only the
     * count grows, which lets the pager create pages for the new positions.
     */
    public void addCards(ArrayList<TransactionRecord> cards) {
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    public void refreshPage(int index) {
        // Checks index against each page's key. views.keyAt(i) gives the page position, and
        // bindPageViews is given that position.
        for (int i = 0; i < views.size(); i++) {
                if (views.keyAt(i) == index) {
                   int position = views.keyAt(i);
                   View view = views.get(position);
                   bindPageViews(view,position);
            }
        }
        // notifyDataSetChanged runs even when no page matched, so the pager still picks up a
        // changed count.
        super.notifyDataSetChanged();
    }


    /**
     * Rebinds an existing page with the data at position. It mirrors instantiateItem, including
     * the yyyyMM expiry pattern.
     */
    public void bindPageViews(View view, int position){

        // Unlike instantiateItem, this looks up every view again instead of using a holder. It
        // takes the status text from getStartDate rather than getSequence, loads the logo through
        // ImageLoader rather than a tag-name drawable, and formats balances without an N/A
        // fallback.
        ImageView cardLogo = (ImageView) view.findViewById(R.id.cardLogo);
        TextView name = (TextView) view.findViewById(R.id.cardTitle);
        TextView accountText = (TextView) view.findViewById(R.id.holder);
        TextView statusText = (TextView) view.findViewById(R.id.nArStatus);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView numberText = (TextView) view.findViewById(R.id.cardNumber);
        TextView defaultExp = (TextView) view.findViewById(R.id.cardExpiry);
        RelativeLayout outerLayout = (RelativeLayout) view.findViewById(R.id.cardHeaderLayout);
        CardView cardBack = (CardView) view.findViewById(R.id.cardBack);

        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);

        TextView pciCreditAccountNotice = (TextView) view.findViewById(R.id.pciCreditAccountNotice);
        TextView pciCreditAccountName = (TextView) view.findViewById(R.id.pciCreditAccountName);
        TextView pciCreditBalance = (TextView) view.findViewById(R.id.pciCreditBalance);
        TextView pciCreditAvailableBal = (TextView) view.findViewById(R.id.pciCreditAvailableBal);

        // setMargins values are pixels: the header gets 40 on top, the card 50 on top and 80 at
        // the bottom, and the title 25 on the left and 20 on top, with the side margins taken from
        // the constructor. A failed cast or lookup is printed, and the page keeps the margins from
        // its layout.
        try {
            int screenHeight = AppUtils.getScreenHeight(activity);
            // Larger screens get extra card margins
            if (screenHeight > 1208) {
                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) outerLayout.getLayoutParams();
                headerParams.setMargins(leftMargin, 40, rightMargin, 0);
                RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) cardBack.getLayoutParams();
                cardParams.setMargins(leftMargin, 50, rightMargin, 80);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
                titleParams.setMargins(25, 20, 0, 0);
                name.setLayoutParams(titleParams);
                cardBack.setLayoutParams(cardParams);
                outerLayout.setLayoutParams(headerParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        name.setText(cards.get(position).getSubtitle());
        try {
            // statusText first gets the raw start date; the active check below replaces it with
            // Active or Inactive unless getStartDate throws there too.
            statusText.setText(cards.get(position).getStartDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        desc.setText(cards.get(position).getDescription());
        accountText.setText("Acct #" + cards.get(position).getAccountId());

        numberText.setText(AppUtils.maskAccountNumber(cards.get(position).getCurrencyCode()));
        defaultExp.setText(DateUtils2.convertDate(cards.get(position).getCategory(), "yyyyMM", "MM/yy", Locale.US, TimeZone.getTimeZone("Etc/GMT"),TimeZone.getTimeZone("Etc/GMT")));
        // The first space-separated word of the account name prefixes both amounts; for example
        // "ABC Card" gives the prefix "ABC", and a name with no spaces is used whole.
        String type = cards.get(position).getAccountName().split(" ")[0];

        pciCreditAccountNotice.setText("Provisional balance as of today to be debited on " + cards.get(position).getAccountNumber() + ":");
        pciCreditAccountName.setText(cards.get(position).getAccountName());
        pciCreditBalance.setText(type + " " + AppUtils.formatWholeAmount(cards.get(position).getMemo()));
        pciCreditAvailableBal.setText(type + " " + AppUtils.formatWholeAmount(cards.get(position).getBankName()));

        try {
            imageLoader.displayImage("drawable://" + ReactivateMyCardActivity.getCardImageResId(activity, Integer.parseInt(cards.get(position).getImageUrl())), cardLogo, displayOptions);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // The comparison ignores case, so "ACTIVE" also counts. Active cards show a fully
            // opaque logo and green text; all others show a half-transparent logo and red text.
            if (cards.get(position).getStartDate().equalsIgnoreCase("active")) {
                cardLogo.setAlpha((float) 1);
                statusText.setText("Active");
                statusText.setTextColor(activity.getResources().getColor(R.color.material_green));
            } else {
                cardLogo.setAlpha((float) 0.5);
                statusText.setText("Inactive");
                statusText.setTextColor(activity.getResources().getColor(R.color.red));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position is stored on the container tag so the listener reads it at click time; each
        // rebind replaces both the tag and the listener.
        container.setTag(position);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cardPosition is 1-based, so the page at position 0 passes 1 to
                // AppUtils.moduloTwenty and AppUtils.getPageCount. Their results go to the
                // statements screen as the page and position extras, together with the record, and
                // the screen is started for result with request code 1000.
                TransactionRecord card = cards.get((int) view.getTag());
                int cardPosition = (int) view.getTag() + 1;
                int positionInPage = AppUtils.moduloTwenty(cardPosition);
                int page = AppUtils.getPageCount(cardPosition);
                Intent intent = new Intent(activity, SBA_Card_Management_StatementsActivity.class);
                intent.putExtra("cardInfoBean", card);
                intent.putExtra("page", page);
                intent.putExtra("position", positionInPage);
                activity.startActivityForResult(intent, 1000);
            }
        });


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
    public int getItemPosition(Object object) {
        // Pages are Views, not records, so indexOf normally gives -1, which is POSITION_UNCHANGED
        // (not POSITION_NONE, -2). notifyDataSetChanged then keeps the existing pages.
        return cards.indexOf(object);
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The layout is inflated with a null parent, so the layout_* attributes of its root
        // element in the XML are dropped.
        View view = LayoutInflater.from(activity).inflate(R.layout.card_statement_item, null);
        // The holder serves only as a local lookup cache here: it is not stored on the view, and
        // bindPageViews looks up the same ids again.
        PageViewHolder holder = new PageViewHolder(view);

        try {
            int screenHeight = AppUtils.getScreenHeight(activity);
            // Larger screens get extra card margins
            if (screenHeight > 1208) {
                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) holder.headerLayout.getLayoutParams();
                headerParams.setMargins(leftMargin, 40, rightMargin, 0);
                RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
                cardParams.setMargins(leftMargin, 50, rightMargin, 80);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
                titleParams.setMargins(25, 20, 0, 0);
                holder.titleText.setLayoutParams(titleParams);
                holder.cardView.setLayoutParams(cardParams);
                holder.headerLayout.setLayoutParams(headerParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.titleText.setText(cards.get(position).getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // statusText starts with the record's sequence number; the active check below
            // overwrites it unless getStartDate throws.
            holder.statusText.setText(String.valueOf(cards.get(position).getSequence()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.descriptionText.setText(cards.get(position).getDescription());
        holder.numberText.setText(AppUtils.maskAccountNumber(cards.get(position).getCurrencyCode()));
        holder.accountText.setText("Acct #" + cards.get(position).getAccountId());
        holder.dateText.setText(DateUtils2.convertDate(cards.get(position).getCategory(), "yyyyMM", "MM/yy", Locale.US, TimeZone.getTimeZone("Etc/GMT"),TimeZone.getTimeZone("Etc/GMT")));
        String type = cards.get(position).getAccountName().split(" ")[0];
        holder.noticeText.setText("Provisional balance as of today to be debited on " + cards.get(position).getAccountNumber() + ":");
        holder.accountNameText.setText(cards.get(position).getAccountName());

        // If formatting the memo or bank name amount throws, the text shows the type prefix
        // followed by N/A instead.
        try {
            holder.balanceText.setText(type + " " + AppUtils.formatWholeAmount(cards.get(position).getMemo()));
        } catch (Exception e) {
            holder.balanceText.setText(type + " N/A");
        }
        try {
            holder.availableText.setText(type + " " + AppUtils.formatWholeAmount(cards.get(position).getBankName()));
        } catch (Exception e) {
            holder.availableText.setText(type + " N/A");
        }
        try {
            // The icon comes from the tag name: "lip" (any case) gets card_item_lip, while "lif"
            // and every other value get card_new_front. A failure is printed, and the icon stays
            // as inflated.
            if (cards.get(position).getTagName().equalsIgnoreCase("lip")) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.card_item_lip));
            } else if (cards.get(position).getTagName().equalsIgnoreCase("lif")) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.card_new_front));
            } else {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.card_new_front));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cards.get(position).getStartDate().equalsIgnoreCase("active")) {
                holder.iconView.setAlpha((float) 1);
                holder.statusText.setText("Active");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.material_green));
            } else {
                holder.iconView.setAlpha((float) 0.5);
                holder.statusText.setText("Inactive");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.red));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clicking works as in bindPageViews: the tag carries the position, which is read when the
        // page is tapped.
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionRecord card = cards.get((int) view.getTag());
                int cardPosition = (int) view.getTag() + 1;
                int positionInPage = AppUtils.moduloTwenty(cardPosition);
                int page = AppUtils.getPageCount(cardPosition);
                Intent intent = new Intent(activity, SBA_Card_Management_StatementsActivity.class);
                intent.putExtra("cardInfoBean", card);
                intent.putExtra("page", page);
                intent.putExtra("position", positionInPage);
                activity.startActivityForResult(intent, 1000);
            }
        });

        // The view is added to the container and also returned as the page key, which
        // isViewFromObject compares by identity. views keeps it so refreshPage can rebind it
        // later.
        container.addView(view);
        views.put(position, view);
        return view;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds the views of one card_statement_item page, each found once by id in the constructor.
     * The view must come from that layout, or the lookups return null.
     */
    private class PageViewHolder {

        private ImageView iconView;
        private TextView titleText;
        private TextView statusText;
        private TextView descriptionText;
        private TextView numberText;
        private TextView accountText;
        private TextView dateText;
        private RelativeLayout headerLayout;
        private CardView cardView;
        private RelativeLayout container;
        private TextView noticeText;
        private TextView accountNameText;
        private TextView balanceText;
        private TextView availableText;


        private PageViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.cardLogo);
            titleText = (TextView) view.findViewById(R.id.cardTitle);
            accountText = (TextView) view.findViewById(R.id.holder);
            statusText = (TextView) view.findViewById(R.id.nArStatus);
            descriptionText = (TextView) view.findViewById(R.id.desc);
            numberText = (TextView) view.findViewById(R.id.cardNumber);
            dateText = (TextView) view.findViewById(R.id.cardExpiry);
            headerLayout = (RelativeLayout) view.findViewById(R.id.cardHeaderLayout);
            cardView = (CardView) view.findViewById(R.id.cardBack);
            container = (RelativeLayout) view.findViewById(R.id.container);
            noticeText = (TextView) view.findViewById(R.id.pciCreditAccountNotice);
            accountNameText = (TextView) view.findViewById(R.id.pciCreditAccountName);
            balanceText = (TextView) view.findViewById(R.id.pciCreditBalance);
            availableText = (TextView) view.findViewById(R.id.pciCreditAvailableBal);

        }
    }


}
