/*
 * Builds the rows of a list that mixes heading rows with selectable account rows, choosing the
 * kind of row from each item's isEnabled flag. A disabled item is cast to AccountItem and shown
 * with the person name, a dash-split account number, the balance, the currency and a checkbox. An
 * enabled item is cast to SimpleTitledItem and shown as a heading with its title. Tapping a
 * checkbox flips the chosen flag of that account's bean inside the shared items list and tells the
 * host ChangePFMAccounts to refresh its select-all checkbox. getView inflates a fresh row on every
 * call and does not reuse convertView.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountItem;
import com.quanelix.application.beans.SimpleTitledItem;
import com.quanelix.application.beans.TitledItem;
import com.quanelix.application.ebanking_activities.ChangePFMAccounts;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class AccountListAdapter4 extends BaseAdapter {

    Activity activity;
    private ArrayList<TitledItem> items;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so chosen flags toggled by the checkboxes are seen by whoever
     * passed the list in.
     */
    public AccountListAdapter4(Activity activity, ArrayList<TitledItem> items) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public ArrayList<TitledItem> getItems() {
        return items;
    }

    public TitledItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Caches the view lookups for one account row; a new holder is built on each getView call.
     */
    private class AccountHolder {
        TextView nameText, numberText, balanceText, currencyText;
        RelativeLayout rowLayout;
        CheckBox checkBox;

        private AccountHolder(View view) {
            nameText = view.findViewById(R.id.name_text);
            balanceText = view.findViewById(R.id.balance_text);
            currencyText = view.findViewById(R.id.currency_text);
            numberText = view.findViewById(R.id.number_text);
            rowLayout = view.findViewById(R.id.row_layout);
            checkBox = view.findViewById(R.id.account_checkbox);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountHolder holder;
        // isEnabled false marks an account row and true marks a heading, the reverse of what the
        // flag's name suggests.
        if (!items.get(position).isEnabled()) { // it is an account
            convertView = inflater.inflate(R.layout.account_list_item_detailed_label_technique, parent, false);
            holder = new AccountHolder(convertView);
            AccountBean account = ((AccountItem) getItem(position)).getAccount();
            String formattedAccNo = "";
            holder.nameText.setText(account.getPersonName());
            try {
                // The number is split into its first two characters, the middle, and its last
                // three, e.g. "1234567890" (length 10) becomes "12-34567-890". A number too short
                // for this split throws inside the try, the error is logged, and the number field
                // keeps its inflated text.
                int accLength = account.getAccNumber().length();

                formattedAccNo = String.format("%s-%s-%s",
                        account.getAccNumber().substring(0, 2),
                        account.getAccNumber().substring(2, accLength - 3),
                        account.getAccNumber().substring(accLength - 3, accLength));
                holder.numberText.setText(formattedAccNo);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            // The balance is turned into a string before it is formatted, and the leading space
            // pads it away from the neighbouring view.
            holder.balanceText.setText(" " + AppUtils.formatNumber("" + account.getBalance()));
            holder.currencyText.setText("" + account.getCurr());

            holder.checkBox.setChecked(account.isChosen());

            // The row view is stored under tag_holder and the position under the default tag, so
            // the click listener reads its position from the checkbox rather than from the
            // enclosing call.
            holder.checkBox.setTag(R.id.tag_holder, convertView);
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The changes flag is set only when the host activity is a ChangePFMAccounts.
                    if (activity instanceof ChangePFMAccounts) {
                        ((ChangePFMAccounts) activity).hasChanges = true;
                    }
                    View rowView = (View) holder.checkBox.getTag(R.id.tag_holder);
                    Integer pos = (Integer) holder.checkBox.getTag();

                    // Inverts the chosen flag of the account at the stored position, so each tap
                    // switches it between selected and not selected.
                    if (((AccountItem) getItems().get(pos)).getAccount().isChosen())
                        ((AccountItem) getItems().get(pos)).getAccount().setChosen(false);
                    else
                        ((AccountItem) getItems().get(pos)).getAccount().setChosen(true);

                    ((ChangePFMAccounts) activity).refreshSelectAllCheckBox();
                }

            });

        } else { // it is a heading
            // Heading rows use their own layout and show only the item's title.
            convertView = inflater.inflate(R.layout.account_list_item_heading, parent, false);
            TextView textView = convertView.findViewById(R.id.name_text);
            textView.setText(((SimpleTitledItem) this.items.get(position)).getTitle());
        }

        return convertView;
    }

}
