/*
 * Supplies card rows to a list or spinner from string arrays and draws each row as one text label.
 * Row 0 is a fixed prompt that is written into the caller's first array. Other rows show the card
 * number split into dashed groups of four, followed by elements 5 and 3 in brackets. Views are
 * reused through a holder stored in the view's tag.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String[]> cards;
    private LayoutInflater inflater;

    public CardListAdapter(ArrayList<String[]> cards, Activity activity) {
        this.activity = activity;
        this.cards = cards;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Splits a number into groups of four joined by dashes. A number of four or fewer characters,
     * or one whose length is not a multiple of four, comes back unchanged. For "12345678", the
     * first group ends at 4, which is below length-1 (7), so a dash follows it. The second group
     * ends at 8, so no dash follows, giving "1234-5678". A null argument throws before the try
     * block.
     */
    public String formatCardNumber(String cardNumber) {
        if (cardNumber.length() <= 4) return cardNumber;
        if ((cardNumber.length() % 4) != 0) return cardNumber;
        String formatted = "";
        try
        {
            for(int i = 0; i < cardNumber.length(); )
            {
                int endIndex = 0;
                endIndex = i+4;
                if (endIndex <= cardNumber.length()) {
                    formatted += cardNumber.substring(i,endIndex);
                    // Separate the groups of four with a dash, except after the last one
                    if ((endIndex == cardNumber.length()-1) || (endIndex >= cardNumber.length()-1))
                    { }
                    else
                    {
                        formatted += "-";
                    }
                }
                // i jumps to the end of the group just taken. Because the length is a multiple of
                // four, the loop stops exactly at the length.
                i = endIndex;
            }
        }
        catch (Exception ex) { HttpUtils.logError(ex); return cardNumber; }
        return formatted;
    }

    @Override
    public int getCount() {
        if(this.cards == null) {
            return 0;
        }

        return this.cards.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_field_item, null);
            holder = new LabelHolder();
            holder.label = (TextView) convertView.findViewById(R.id.spinner_item_label);

            convertView.setTag(holder);

        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        if (position == 0) {
            this.cards.get(position)[0] = "Select a card";
            holder.label.setText(this.cards.get(position)[0]);

        } else {
            String formattedCardNumber;
            // If formatting throws, the raw number is shown and the error is logged.
            try{
                formattedCardNumber = formatCardNumber(this.cards.get(position)[0]);
            } catch (Exception ex){
                formattedCardNumber = this.cards.get(position)[0];
                HttpUtils.logError(ex);
            }

            // Every row after the first must hold at least six elements, because both the try path
            // and the catch path read elements 3, 4 and 5.
            try {
                (this.cards.get(position)[4]).replace(" ", "").replace("-", "");
                holder.label.setText(formattedCardNumber + " (" + this.cards.get(position)[5] +
                        " " + this.cards.get(position)[3] + ")");
            } catch (Exception e) {
                (this.cards.get(position)[4]).replace(" ", "").replace("-", "");
                holder.label.setText(formattedCardNumber + " (" + this.cards.get(position)[5] +
                        " " + this.cards.get(position)[3] + ")");
            }

        }

        return convertView;
    }

    private class LabelHolder {
        private TextView label;
    }
}
