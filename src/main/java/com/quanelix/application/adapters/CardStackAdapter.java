/*
 * Turns each AccountSummary into a card view in a card stack, using one card layout for every
 * position. The holder's bind fills the background, the title and an amount line whose source
 * depends on the currency. It then tags the card background with the summary taken from cards at
 * the same position. The holder's c method tells the host activity's current fragment to reset or
 * update card padding when that fragment is a CardStackFragment. The holder casts its activity to
 * Menu_EbankingActivity, so the adapter expects to be hosted there.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.f_2;
import com.quanelix.application.R;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_fragments.CardStackFragment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ShowcaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds account summaries to the cards of a {@link CardStackView CardStackView}.
 */

public class CardStackAdapter extends f_2<AccountSummary> {
    /**
     * Indexed by position at the end of bind to tag each card, so it has to line up with the data
     * the stack hands to i.
     */
    private List<AccountSummary> cards;
    Activity activity;
    /**
     * Currency code drawn before the amount. The value "LBP" also switches the amount source to
     * the summary's description.
     */
    String currency;

    /**
     * Creates a new {@link CardStackAdapter CardStackAdapter} for the given cards.
     *
     * @param context Context used to create the adapter.
     */
    public CardStackAdapter(Activity context, List<AccountSummary> cards, String currency) {
        super(context);
        this.activity = context;
        this.cards = cards;
        this.currency = currency;
    }

    @Override
    public int d(int position) {
        // Every position uses the same card layout, so there is only one view type.
        return R.layout.item_card;
    }

    @Override
    protected CardStackView.i_2 g(ViewGroup parent, int viewType) {

        // Inflated with the parent for layout params but not attached, because the stack adds the
        // view itself.
        View view = l().inflate(R.layout.item_card, parent, false);

        return new CardViewHolder(view, activity);

    }

    @Override
    public void i(AccountSummary account, int position, CardStackView.i_2 holder) {
        // Holders of any other type are left as they are.
        if (holder instanceof CardViewHolder)
            ((CardViewHolder) holder).bind(account, position);
    }

    private class CardViewHolder extends CardStackView.i_2 {


        View view;
        View cardBackground;
        TextView titleText;
        TextView detailText;
        ListView listView;
        Activity activity;
        View placeholder;
        SwipeRefreshLayout refreshLayout;

        /**
         * Fills the card with the given account summary.
         */
        private void bind(AccountSummary account, int position) {


            // The first card with a count of zero hides its placeholder and gets a click listener
            // that does nothing. The count is also the background resource at the end of bind, so
            // zero leaves the card without a background drawable.
            if (position == 0 && account.getCount() == 0) {
                placeholder.setVisibility(View.INVISIBLE);
                cardBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // A card with an empty name gets the same treatment. Its no-op listener replaces any
            // listener the recycled card still had.
            if (account.getName().equals("")) {
                placeholder.setVisibility(View.INVISIBLE);
                cardBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // Starts a two-step showcase for the "Current Accounts" card: the menu button with a
            // circle highlight, then this card without one. The three lists are read by index, so
            // they must stay aligned.
            if (account.getName().equals("Current Accounts")) {
                ArrayList<View> targets = new ArrayList<>();
                ArrayList<String> texts = new ArrayList<>();
                ArrayList<Boolean> circles = new ArrayList<>();

                // This cast only succeeds when the host activity is a Menu_EbankingActivity.
                targets.add(((Menu_EbankingActivity) activity).menuButton);
                targets.add(cardBackground);

                texts.add("Click here to access the E-Banking menu");
                texts.add("Click here to access your accounts");

                circles.add(true);
                circles.add(false);

                ShowcaseHelper.showSequence(activity, "2", targets, texts, circles);
            }


            // The summary's count doubles as the drawable resource id for the card background.
            cardBackground.setBackgroundResource(account.getCount());
            titleText.setText(account.getName());


            String amount;
            // Example: currency "LBP" shows the description as the amount, while "USD" shows the
            // type field.
            if (currency.equals("LBP"))
                amount = account.getDescription();
            else
                amount = account.getType();

            if (!amount.equals("")) {

                SpannableStringBuilder builder = new SpannableStringBuilder();

                // Example: amount "1500" with currency "USD" gives "USD" at 70 percent size, a
                // space, then the amount as returned by formatNumber.
                SpannableString ssBigDecimalPart = new SpannableString(AppUtils.formatNumber(amount));
                SpannableString ssCurrencyPart = new SpannableString(currency);

                ssCurrencyPart.setSpan(new RelativeSizeSpan(0.7f), 0, currency.length(), 0);

                builder.append(ssCurrencyPart);
                builder.append(" ");
                builder.append(ssBigDecimalPart);


                detailText.setText(builder);
            } else {

                // An empty amount clears the detail line instead of showing a bare currency code.
                detailText.setText(amount);
            }

            // The tag is read from cards rather than from the bound account, so a position past
            // the end of cards throws here.
            cardBackground.setTag(R.id.ref_tag, cards.get(position));
        }

        @Override
        protected void b(int position, boolean isUp) {
            super.b(position, isUp);
        }

        @Override
        public void c(boolean isFirst) {

            // Any failure in this block, including a host of another type, is logged rather than
            // thrown.
            try {
                boolean isCardStackFragment = true;

                isCardStackFragment = ((Menu_EbankingActivity) activity).getCurrentFragment() instanceof CardStackFragment;

                // When the card is not first, the fragment updates its card padding. When it is
                // first, the padding is reset.
                if (!isFirst) {
                    if (isCardStackFragment)
                        ((CardStackFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).updateCardPadding();
                } else {
                    if (isCardStackFragment)
                        ((CardStackFragment) ((Menu_EbankingActivity) activity).getCurrentFragment()).resetCardPadding();
                }


                if (isFirst) {
                    if (cardBackground.getTag(R.id.ref_tag) != null) {
                        AccountSummary accountSummaryTag = (AccountSummary) cardBackground.getTag(R.id.ref_tag);
                    }
                }
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
        }

        private CardViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            this.view = itemView;

            listView = (ListView) itemView.findViewById(R.id.list_view);
            this.refreshLayout = (SwipeRefreshLayout) itemView.findViewById(R.id.card_refresh_layout);
            // Pull-to-refresh is turned off once at creation, and bind never turns it back on.
            this.refreshLayout.setEnabled(false);
            cardBackground = itemView.findViewById(R.id.cards_background);
            placeholder = itemView.findViewById(R.id.card_place_holder);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            detailText = (TextView) itemView.findViewById(R.id.detail_text);
        }
    }
}
