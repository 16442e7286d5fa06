/*
 * Lists cheque-book entries, each a String array, in a sticky-header list where every row gets its
 * own header. The header id is the row position. getView fills a row from array elements 0, 1 and
 * 3, and stores the array and its position as tags on the row container. A tap reads the tags back
 * and works out the entry's page and its 1-based slot on a 20-entry page. It then opens
 * SubmitChequeBookRequestActivity for a result with request code 1000.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.services.SubmitChequeBookRequestActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChequeBookAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    LayoutInflater inflater;
    ArrayList<String[]> items;
    Activity activity;

    /**
     * The inflater is taken from the activity's system services once and reused for every header
     * and row.
     */
    public ChequeBookAdapter(Activity activity, ArrayList<String[]> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The header text is element 2 of the entry at this position followed by "'s Account". The
     * holder caches the text view so recycled headers skip findViewById.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ChequeHeaderHolder holder = null;
        if (convertView == null) {
            holder = new ChequeHeaderHolder();
            convertView = this.inflater.inflate(R.layout.renewal_header_layout, parent, false);
            holder.headerText = convertView.findViewById(R.id.header_textview);
            convertView.setTag(holder);
        } else {
            holder = (ChequeHeaderHolder) convertView.getTag();
        }

        for (int index = 0; index < items.size(); index++)
            holder.headerText.setText(items.get(position)[2] + "'s Account");

        return convertView;
    }

    /**
     * Returning the position gives each row a distinct header id, so StickyListHeaders draws one
     * header per entry instead of grouping rows.
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChequeRowHolder holder = null;
        if (convertView == null) {
            holder = new ChequeRowHolder();
            convertView = this.inflater.inflate(R.layout.cheque_book_item, parent, false);
            holder.nameText = convertView.findViewById(R.id.amount_textview);
            holder.titleText = convertView.findViewById(R.id.name_textview);
            holder.amountText = convertView.findViewById(R.id.date_textview);
            holder.dateText = convertView.findViewById(R.id.status_textview);
            holder.detailsLayout = convertView.findViewById(R.id.detail_cover_layout);
            holder.rowContainer = convertView.findViewById(R.id.row_layout);

            convertView.setTag(holder);
        } else {
            holder = (ChequeRowHolder) convertView.getTag();
        }
        // Element 0 goes to both the name_textview and amount_textview views, and element 1 to
        // date_textview. Element 3, passed through AppUtils.formatNumber, goes to status_textview.
        holder.titleText.setText(items.get(position)[0]);
        holder.nameText.setText(items.get(position)[0]);
        holder.amountText.setText(items.get(position)[1]);
        holder.dateText.setText(AppUtils.formatNumber(items.get(position)[3]));
        // The entry and its position are stored as tags on the row container on every bind, so a
        // recycled row's listener reads the entry it now shows.
        holder.rowContainer.setTag(2131886238, items.get(position));
        holder.rowContainer.setTag(2131298004, position);
        holder.rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String[] transaction =
                            (String[]) v.getTag(2131886238);
                    int position = (int) v.getTag(2131298004);
                    // The loop stops at the tapped index. pos becomes its offset within a 20-entry
                    // page and page its 1-based page number, e.g. position 25 gives pos 5 and page
                    // ceil(26 / 20.0) = 2. If the position is never reached, page stays 0 and pos
                    // holds the last index modulo 20.
                    int pos = 0;
                    int page = 0;
                    // pages hold 20 entries each
                    for (int index = 0; index < items.size(); index++) {
                        pos = index % 20;

                        if (position == index) {
                            page = (int) Math.ceil((index + 1) / 20.0);
                            break;
                        }
                    }

                    // Turns the zero-based offset into a 1-based slot, so position 25 is sent as
                    // routineArg "6".
                    pos = ++pos;

                    // Page and slot are sent as strings. The result comes back to the activity's
                    // onActivityResult under request code 1000.
                    Intent intent = new Intent(activity, SubmitChequeBookRequestActivity.class);
                    intent.putExtra("data_to_intent", transaction);
                    intent.putExtra("routineArg", pos + "");
                    intent.putExtra("pagination", page + "");

                    activity.startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    // Any failure, such as a missing or mistyped tag, is only logged and no screen
                    // is opened.
                    HttpUtils.logError(e);
                }

            }
        });
        // Clears any listener on the root view so taps are handled only by the row container's
        // listener.
        convertView.setOnClickListener(null);

        return convertView;
    }


    /**
     * Holders are stored as view tags so recycled views keep their looked-up child views.
     */
    class ChequeHeaderHolder {
        TextView headerText;
    }

    class ChequeRowHolder {
        TextView titleText;
        TextView nameText;
        TextView amountText;
        TextView dateText;
        LinearLayout detailsLayout;
        LinearLayout rowContainer;
    }

}
