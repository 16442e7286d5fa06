/*
 * Renders transaction rows as string arrays with a day and month-year pair, a reference, a status
 * and an amount line built from spans. Each of the three display blocks sits in its own try. A
 * malformed field is therefore logged and leaves that view with a recycled row's earlier text,
 * while the other blocks still render. Every bind stores the row and its position as view tags and
 * sets a click listener.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class TransactionSpanAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<String[]> rows;
    String currency;

    public TransactionSpanAdapter(Activity activity, ArrayList<String[]> rows, String currency) {
        this.activity = activity;
        this.rows = rows;
        this.currency = currency;
    }

    /**
     * Appends each row to the list the adapter was built with. The caller must notify the adapter
     * afterwards.
     */
    public void addRows(ArrayList<String[]> rows, Activity activity) {

        for (String[] s : rows)
            this.rows.add(s);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SpanViewHolder spanViewHolder;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_span_row, null);

            spanViewHolder = new SpanViewHolder();

            spanViewHolder.dayText = (TextView) view.findViewById(R.id.day_text);
            spanViewHolder.dateText = (TextView) view.findViewById(R.id.date_text);

            spanViewHolder.referenceText = (TextView) view.findViewById(R.id.reference_text);
            spanViewHolder.statusText = (TextView) view.findViewById(R.id.span_status_text);
            spanViewHolder.amountText = (TextView) view.findViewById(R.id.span_amount_text);

            view.setTag(R.id.ref_viewholder, spanViewHolder);

        } else {
            spanViewHolder = (SpanViewHolder) view.getTag(R.id.ref_viewholder);
        }

        try {
            // Field 3 is split on "-". The first two characters of the third part become the day,
            // and "second,first" becomes the date line. Example: parts X, Y and "ZZrest" show "ZZ"
            // and "Y,X".
            if (rows.get(i)[3] != null && rows.get(i)[3].length() != 0) {
                String day = rows.get(i)[3].split("-")[2].substring(0, 2);

                String date = rows.get(i)[3].split("-")[1] + "," + rows.get(i)[3].split("-")[0];
                spanViewHolder.dayText.setText(day);
                spanViewHolder.dateText.setText(date);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        try {

            // Field 16 is the reference. An empty value clears the text so a recycled row does not
            // keep an old reference.
            if (!rows.get(i)[16].isEmpty())
                spanViewHolder.referenceText.setText(rows.get(i)[16]);
            else
                spanViewHolder.referenceText.setText("");

            // Field 17 is the status, so a row needs at least 18 fields. A shorter row throws, the
            // error is logged, and the status is left unchanged.
            spanViewHolder.statusText.setText(rows.get(i)[17]);


        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Field 7 leads the amount line, drawn in black at 80 percent size.
            SpannableString ssWholeDollarPart = new SpannableString(rows.get(i)[7]);

            String ssBigDecimalPart;
            SpannableString ssCurrencyPart;
            try {
                // Every ".00" in field 5 is removed before formatting, for example "-1500.00"
                // becomes "-1500". If formatting throws, the raw field 5 is used instead.
                ssBigDecimalPart = AppUtils.formatNumber(rows.get(i)[5].replace(".00", ""));
                ssCurrencyPart = new SpannableString(AppUtils.formatNumber(rows.get(i)[5].replace(".00", "")));
            } catch (Exception e) {
                HttpUtils.logError(e);
                ssBigDecimalPart = rows.get(i)[5];
                ssCurrencyPart = new SpannableString(rows.get(i)[5]);
            }

            ssWholeDollarPart.setSpan(new ForegroundColorSpan(Color.BLACK), 0, rows.get(i)[7].length(), 0);
            ssWholeDollarPart.setSpan(new RelativeSizeSpan(0.8f), 0, rows.get(i)[7].length(), 0);


            // A minus sign anywhere in field 5 picks the first colour, and anything else picks the
            // second. Both strings come from the same value, so the span length matches the text.
            if (rows.get(i)[5].contains("-"))
                ssCurrencyPart.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, ssBigDecimalPart.length(), 0);
            else
                ssCurrencyPart.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0, ssBigDecimalPart.length(), 0);

            builder.append(ssWholeDollarPart);
            builder.append("  ");
            builder.append(ssCurrencyPart);


            spanViewHolder.amountText.setText(builder);


        } catch (Exception e) {
            HttpUtils.logError(e);
        }


        // The row and its position ride on keyed tags so click handling can find the data a view
        // shows.
        view.setTag(R.id.ref_tag, rows.get(i));
        view.setTag(R.id.ref_position, i);

        // Setting a listener makes the row clickable, but the handler itself does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return view;
    }

    class SpanViewHolder {

        TextView dayText;
        TextView dateText;

        TextView referenceText;
        TextView statusText;
        TextView amountText;
    }
}
