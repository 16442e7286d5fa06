/*
 * Binds transactions to RecyclerView rows showing an icon, a check mark, a date, a title and a
 * negative amount. The icon is the transaction's own image, else its category or subcategory icon
 * over that colour, else a default drawable. Remote icons go through the shared Universal Image
 * Loader, which the constructor configures with the access token as an Authorization header and
 * AppImageDownloader. Tapping a row starts TransactionChildrenDetails for a result, passing the
 * transaction, the account, and the row's page number and in-page position for 20-item pages.
 * getTransactions hands out the same list the adapter displays.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.beans.TransactionDetail;
import com.quanelix.application.ebanking_activities.enrollement.TransactionChildrenDetails;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.DateUtils2;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;
import com.quanelix.common.beans.AccountBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType only returns this value, so the type check in onBindViewHolder always passes
     * and every holder is a TransactionViewHolder.
     */
    private final static int TYPE_ITEM = 0;
    Activity activity;
    ArrayList<TransactionDetail> transactions;
    /**
     * Passed unchanged to every detail screen as "accountBean".
     */
    AccountBean account;
    private LayoutInflater inflater;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    public TransactionAdapter(Activity activity, ArrayList<TransactionDetail> transactions, AccountBean account) {
        this.activity = activity;
        this.account = account;
        this.transactions = transactions;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // The token is read once here, and these options keep that value for as long as the
        // adapter uses them.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(2131230911)
                .extraForDownloader(headers)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new  ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(activity))
                .build();
        ImageLoaderUtils.reinit(imageLoader, config);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it need a notify call
     * before the rows update.
     */
    public ArrayList<TransactionDetail> getTransactions() {
        return transactions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {

            // A row whose transaction is null or has an empty id gets no data; its views and click
            // listener are cleared in the else branch below.
            if (transactions.get(position)!=null &&
                    transactions.get(position).getId() != null &&
                    !transactions.get(position).getId().isEmpty()
                    ){


                // The transaction's non-empty image path wins, then the category, then the
                // subcategory, and finally a default drawable on a default colour.
                if (transactions.get(position).getImagePath() != null &&
                        ! transactions.get(position).getImagePath().isEmpty()){

                    imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + transactions.get(position).getImagePath(),
                            ((TransactionViewHolder) holder).iconView,displayOptions);
                }else if (transactions.get(position).getCategory()!=null &&
                        !transactions.get(position).getCategory().getCategoryColor().isEmpty()){

                    // getCategoryColor must be non-null, as isEmpty is called on it. A colour
                    // without "#" gets one, so "1A2B3C" becomes "#1A2B3C". Color.parseColor throws
                    // IllegalArgumentException for text it cannot parse, and no try surrounds it
                    // here.
                    String color = transactions.get(position).getCategory().getCategoryColor();
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }

                    ((TransactionViewHolder) holder).iconView.setCircleBackgroundColor(Color.parseColor(color));
                    // The icon is drawn over the circle colour. The CDN link and icon path are
                    // joined with no separator added.
                    String iconPath = transactions.get(position).getCategory().getCategoryIcon();
                    imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + iconPath,
                            ((TransactionViewHolder) holder).iconView,displayOptions);
                }else if (transactions.get(position).getSubCategory()!=null &&
                        !transactions.get(position).getSubCategory().getSubCategoryColor().isEmpty()){

                    // Applies the same "#" normalisation and parse rule as the category branch,
                    // here to the subcategory colour.
                    String color = transactions.get(position).getSubCategory().getSubCategoryColor();
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }

                    ((TransactionViewHolder) holder).iconView.setCircleBackgroundColor(Color.parseColor(color));
                    String iconPath = transactions.get(position).getSubCategory().getSubCategoryIcon();

                    imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + iconPath,
                            ((TransactionViewHolder) holder).iconView,displayOptions);
                }else{
                    ((TransactionViewHolder) holder).iconView.setCircleBackgroundColor(activity.getResources().getColor(2131099680));
                    ((TransactionViewHolder) holder).iconView.setImageDrawable(activity.getResources().getDrawable(2131230911));
                }

                // Both states are set explicitly, because a recycled row may still show the
                // previous row's check mark.
                if (transactions.get(position).isChecked()) {
                    ((TransactionViewHolder) holder).checkView.setVisibility(View.VISIBLE);
                }else {
                    ((TransactionViewHolder) holder).checkView.setVisibility(View.GONE);
                }

                // Shows the DateUtils2 day followed directly by its month and year, with nothing
                // inserted between them.
                String date = transactions.get(position).getDate();

                ((TransactionViewHolder) holder).dateView.setText(
                        DateUtils2.extractDayFromIso(date)+
                                DateUtils2.monthYearFromIso(date));


                // A failure while setting the title is logged, and the view keeps its previous
                // text.
                try{
                    ((TransactionViewHolder) holder).titleView.setText(transactions.get(position).getTitle());
                }catch(Exception ex){HttpUtils.logError(ex);}

                try{
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // A null currency throws here and skips the whole amount block with only a
                    // log, leaving amountView as it was. Otherwise the spans cover the full
                    // currency code.
                    SpannableString currency = new SpannableString(transactions.get(position).getCurrency());
                    SpannableString amount;
                    String formattedAmount;

                    // The amount always gets a leading minus: "1250.00" becomes "-" plus
                    // formatAmount("1250"). If formatAmount throws, the stripped but unformatted
                    // value is used, still with the minus sign.
                    try{
                        formattedAmount = "-"+AppUtils.formatAmount(transactions.get(position).getAmount().replace(".00",""));
                        amount = new SpannableString("-"+AppUtils.formatAmount(transactions.get(position).getAmount().replace(".00","")));
                    }catch(Exception ex){
                        HttpUtils.logError(ex);
                        formattedAmount = "-"+transactions.get(position).getAmount().replace(".00","");
                        amount = new SpannableString("-"+transactions.get(position).getAmount().replace(".00",""));
                    }

                    currency.setSpan(new ForegroundColorSpan(Color.BLACK), 0, transactions.get(position).getCurrency().length(), 0);
                    // The currency code is drawn at 80% size, with one space before the amount.
                    currency.setSpan(new RelativeSizeSpan(0.8f), 0, transactions.get(position).getCurrency().length(), 0);
                    currency.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, transactions.get(position).getCurrency().length(), 0);
                    // formattedAmount always holds the same text as amount, so its length covers the
                    // whole amount span.
                    amount.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, formattedAmount.length(), 0);

                    builder.append(currency);
                    builder.append(" ");
                    builder.append(amount);

                    ((TransactionViewHolder) holder).amountView.setText(builder);
                }catch(Exception ex){HttpUtils.logError(ex);}



                ((TransactionViewHolder) holder).contentLayout.setTag(position);
                ((TransactionViewHolder) holder).contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position stored at bind time, which every rebind overwrites,
                        // so a recycled row sends the transaction it currently shows.
                        int pos = (Integer) v.getTag();
                        Intent intent = new Intent(activity, TransactionChildrenDetails.class);
                        intent.putExtra("transaction_pfm_details", transactions.get(pos));
                        intent.putExtra("accountBean", account);
                        intent.putExtra("card_title",transactions.get(pos).getTitle());
                        intent.putExtra("fromLoan", false);
                        intent.putExtra("fromHome",true);
                        intent.putExtra("fromChequesStatements",false);

                        // pages hold 20 items; reduce the position to its place within the page
                        try{
                            // The 1-based position gives the page number ceil(pos / 20). For
                            // example, row 44 is pos 45 and gives page 3; row 0 is pos 1, page 1.
                            pos++;
                            intent.putExtra("page","" +
                                    Double.valueOf((Math.ceil(Double.parseDouble(""+pos)/Double.parseDouble("" + 20)))).intValue());
                            // Reduces the 1-based position into 1 to 20 within its page: 45
                            // becomes 25 and then 5, and 40 becomes 20, never 0.
                            if (pos>20){
                                while (pos>20){
                                    pos = pos - 20;
                                }
                            }
                        }catch(Exception ex){HttpUtils.logError(ex);}

                        // The in-page position goes out as a string, like the page number.
                        intent.putExtra("position",""+pos);
                        // Request code 456 identifies this launch in the calling activity's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 456);

                    }
                });

            }else{
                TransactionViewHolder row = (TransactionViewHolder) holder;
                // Cancels any Universal Image Loader task still bound to this icon, so a load
                // started for an earlier row cannot later draw into this cleared row.
                imageLoader.cancelDisplayTask(row.iconView);
                row.iconView.setImageDrawable(null);
                row.checkView.setVisibility(View.GONE);
                row.dateView.setText("");
                row.titleView.setText("");
                row.amountView.setText("");
                row.contentLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params without attaching, since RecyclerView
        // attaches rows itself.
        View itemLayout = inflater.inflate(2131493339, parent, false);
        return new TransactionViewHolder(itemLayout);

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Finds the row views once per created row; itemView is the view passed to super, so the
     * lookups run against the inflated row.
     */
    private static class TransactionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        TextView dateView,titleView;
        TextView amountView;
        CircleImageView iconView;
        ImageView checkView;

        TransactionViewHolder(View v) {
            super(v);
            contentLayout = (RelativeLayout) itemView.findViewById(2131296526);
            dateView = (TextView) itemView.findViewById(2131298427);
            titleView = (TextView) itemView.findViewById(2131298306);
            amountView = (TextView) itemView.findViewById(2131298300);
            iconView = (CircleImageView) itemView.findViewById(2131297158);
            checkView = (ImageView) itemView.findViewById(2131297194);
        }
    }

}
