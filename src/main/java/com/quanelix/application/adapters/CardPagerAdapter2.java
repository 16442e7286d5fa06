/*
 * Builds one swipeable page per card record for a ViewPager and fills it with the card's name,
 * number, account, limits, usage bars and active state. instantiateItem inflates a page, fills it
 * through a CardViewHolder, adds it to the container and records it in pageViews by adapter
 * position. bindCardView fills an existing page the same way by looking its views up again;
 * refreshVisibleItem uses it after setCards swaps the list. Every page follows one of three
 * layouts: internet cards with account prefix 4909-55, non-DEBIT cards, and DEBIT cards. Click
 * handlers on each page read the card index from the view tag and open the card actions dialog,
 * the statements screen or the transfer screen.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.Card_Management_StatementsActivity;
import com.quanelix.application.ebanking_activities.ReactivateMyCardActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardActivity;
import com.quanelix.application.fragments.CardActionsDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

/**
 * PagerAdapter whose pages are plain inflated Views, so the page object returned by
 * instantiateItem is the View itself and isViewFromObject compares by identity.
 */
public class CardPagerAdapter2 extends PagerAdapter {

	/**
	 * Built once in the constructor and passed to every displayImage call, so all card images
	 * share the same caching, placeholders and bitmap format.
	 */
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	/**
	 * Holds the list reference it was given rather than a copy, so addCards appends into the
	 * caller's list; every position, tag and click handler indexes into this list.
	 */
	ArrayList<TransactionRecord> cards;
	Activity activity;
	/**
	 * Maps adapter position to the inflated page, filled in instantiateItem; refreshVisibleItem
	 * reads it to find the page it must rebind.
	 */
	SparseArray<View> pageViews = new SparseArray<>();
	/**
	 * Left and right card margins in pixels, used only on screens wider than 1208 pixels; set once
	 * in the constructor from the starting card count.
	 */
	int leftMargin, rightMargin;
	/**
	 * newCards must be non-null: its size is read here to choose the margins, and the same list
	 * backs getCount.
	 */
	public CardPagerAdapter2(Activity activity,
							 ArrayList<TransactionRecord> newCards) {

		this.cards = newCards;
		this.activity = activity;

		// ImageLoader is a process-wide singleton, and init is called on it each time an adapter
		// is created.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		// IN_SAMPLE_INT decodes images downsampled by a whole-number factor; default_newsfeed is
		// shown while loading, on failure and for an empty URI; RGB_565 uses 16 bits per pixel
		// with no alpha channel, halving memory against ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.showImageOnLoading(R.drawable.default_newsfeed)
				.showImageOnFail(R.drawable.default_newsfeed).showImageForEmptyUri(R.drawable.default_newsfeed)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Default margins are 40 left and 50 right; with exactly one card both become 40, so a
		// lone card sits centred. The check is made only here, so later addCards or setCards calls
		// do not change the margins.
		leftMargin = 40; rightMargin = 50;
		if(newCards.size() == 1) {leftMargin = 40;rightMargin = 40;}
	}

	/**
	 * Replaces the whole list, then rebinds only the page at itemPosition; pages for other
	 * positions keep their old content until the pager recreates them.
	 */
	public void setCards(ArrayList<TransactionRecord> newCards, int itemPosition) {
		cards = newCards;
		refreshVisibleItem(itemPosition);
	}

	/**
	 * Appends to the current list and tells the pager the count changed; existing pages are not
	 * rebound, so only new positions get fresh content.
	 */
	public void addCards(ArrayList<TransactionRecord> newCards) {
		cards.addAll(newCards);
		super.notifyDataSetChanged();
	}

	/**
	 * Rebinds at most one page: the one stored under itemPosition. If that position was never
	 * instantiated or its entry was removed, no page is rebound, but the pager is still notified.
	 */
	public void refreshVisibleItem(int itemPosition) {

		// The stored key, which is the adapter position of the page, is compared with
		// itemPosition, and that page is rebound with the same data index.
		for(int i = 0; i < pageViews.size(); i++) {
			int key = pageViews.keyAt(i);
			if(key == itemPosition) {
				View view = pageViews.get(key);
				bindCardView(view, key);
			}
		}

		// Makes the ViewPager call getCount and getItemPosition for each live page, which decides
		// whether pages stay, move or are destroyed.
		super.notifyDataSetChanged();
	}

	/**
	 * Called by the ViewPager to drop an off-screen page; this overload only detaches the view and
	 * leaves the pageViews entry for the position in place.
	 */
	@Override public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	/**
	 * The older View-based overload detaches the page and also removes its pageViews entry, so
	 * refreshVisibleItem stops seeing it.
	 */
	@Override public void destroyItem(View collection, int position, Object view) {
		View pageView = (View) view;
		((ViewPager) collection).removeView(pageView);
		pageViews.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page View itself as the
		// page's key object.
		return view == object;
	}

	/**
	 * Refills an already inflated card page from cards.get(position); position must be a valid
	 * index into cards. Runs the same steps as instantiateItem but finds each child view again
	 * with findViewById instead of using a holder.
	 */
	public void bindCardView(View view, int position) {

		// Variable names and layout ids do not always match: limitAmountText is tvStatus,
		// statusText is tvLastPurchaseBalance, usedAmountText is tvCreditLimit and onlineLimitText
		// is tvAccountBalance. When editing the layout, follow the id.
		final ImageView cardImage = (ImageView) view.findViewById(R.id.card_img);

		final TextView cardTitle = (TextView) view.findViewById(R.id.tvCardTitle);
		final TextView accountNumberText = (TextView) view.findViewById(R.id.tvCard_Statements_AccountNumber);
		final TextView percentageText = (TextView) view.findViewById(R.id.tvPercentage);
		final TextView limitAmountText = (TextView) view.findViewById(R.id.tvStatus);
		final TextView statusText = (TextView) view.findViewById(R.id.tvLastPurchaseBalance);
		final TextView usedAmountText = (TextView) view.findViewById(R.id.tvCreditLimit);
		final TextView paymentAmountText = (TextView) view.findViewById(R.id.tvPaymentAmount);
		final TextView paymentDateText = (TextView) view.findViewById(R.id.tvPaymentDate);
		final TextView balanceText = (TextView) view.findViewById(R.id.tvCardBalance);
		final TextView cardNumberText = (TextView) view.findViewById(R.id.tvCardNumber);
		final TextView accountText = (TextView) view.findViewById(R.id.tvAccount);
		final TextView cardTypeText = (TextView) view.findViewById(R.id.tvCardType_CardDetails);
		final TextView noteText = (TextView) view.findViewById(R.id.tvJustNumber);
		final TextView captionText = (TextView) view.findViewById(R.id.loading);

		final LinearLayout statementsDetailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutStatementsDetails);
		final LinearLayout detailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDetails);
		final LinearLayout transferLayout = (LinearLayout) view.findViewById(R.id.linearLayoutTransfer);
		final LinearLayout statementsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutStatements);
		final LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cardHeader);
		final LinearLayout dueDateLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDueDate);
		final LinearLayout actionsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutActions2);

		final View editLine = view.findViewById(R.id.alwaysEditLine);
		final ProgressBar usageProgress = (ProgressBar) view.findViewById(R.id.progressBar_percentAmount);

		final RelativeLayout accountBalanceLayout = (RelativeLayout) view.findViewById(R.id.relative_accountBalance);
		final RelativeLayout onlineLimitLayout = (RelativeLayout) view.findViewById(R.id.relative_status);
		final RelativeLayout dueDateRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_dueDate);
		final CardView cardLayout = (CardView) view.findViewById(R.id.cardVCardDetails);

		final TextView amountText = (TextView) view.findViewById(R.id.tvAmount);
		final TextView onlineLimitText = (TextView) view.findViewById(R.id.tvAccountBalance);

		final RelativeLayout quotaLayout = (RelativeLayout) view.findViewById(R.id.relative_quota);
		final RelativeLayout onlineLayout = (RelativeLayout) view.findViewById(R.id.relative_online);

		final TextView limitSummaryText = (TextView) view.findViewById(R.id.tvTotalQuota);
		final TextView limitLabelText = (TextView) view.findViewById(R.id.tvLastRepaidAmount);

		final TextView secondaryUsageText = (TextView) view.findViewById(R.id.tvAmountTertiary);
		final TextView primaryUsageText = (TextView) view.findViewById(R.id.tvAmountSecondary);

		final ProgressBar primaryProgress = (ProgressBar) view.findViewById(R.id.progressBar_percentAmountPrimary);
		final ProgressBar secondaryProgress = (ProgressBar) view.findViewById(R.id.progressBar_percentAmountSecondary);

		// resize components for large phones
		try {
			// Only screens wider than 1208 pixels get these enlarged margins; narrower screens
			// keep the margins from the layout XML.
			if(AppUtils.getScreenWidth(activity) > 1208) {
				// The casts require each of these views to sit directly inside a RelativeLayout; a
				// different parent throws ClassCastException, which the catch below logs, skipping
				// the margins not yet applied.
				RelativeLayout.LayoutParams onlineLayoutParms = (RelativeLayout.LayoutParams) onlineLayout.getLayoutParams();
				onlineLayoutParms.setMargins(0, 50, 0, 0);

				RelativeLayout.LayoutParams onlineLimitLabelParms = (RelativeLayout.LayoutParams) limitLabelText.getLayoutParams();
				onlineLimitLabelParms.setMargins(30, 50, 0, 0);

				RelativeLayout.LayoutParams limitSummaryParms = (RelativeLayout.LayoutParams) limitSummaryText.getLayoutParams();
				limitSummaryParms.setMargins(5, 50, 0, 0);

				RelativeLayout.LayoutParams onlineLimitRelativeLayoutParms = (RelativeLayout.LayoutParams) onlineLimitLayout.getLayoutParams();
				onlineLimitRelativeLayoutParms.setMargins(leftMargin, 40, rightMargin, 0);

				RelativeLayout.LayoutParams cardLayoutParms = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
				cardLayoutParms.setMargins(leftMargin, 50, rightMargin, 80);

				RelativeLayout.LayoutParams cardTitleParms = (RelativeLayout.LayoutParams) cardTitle.getLayoutParams();
				cardTitleParms.setMargins(25, 20, 0, 0);

				// The params are set again so each view requests a new layout with the changed
				// margins.
				cardTitle.setLayoutParams(cardTitleParms);
				cardLayout.setLayoutParams(cardLayoutParms);
				onlineLimitLayout.setLayoutParams(onlineLimitRelativeLayoutParms);
				onlineLayout.setLayoutParams(onlineLayoutParms);
				limitSummaryText.setLayoutParams(limitSummaryParms);
				limitLabelText.setLayoutParams(onlineLimitLabelParms);
			}
		}catch(Exception e) {
			// A failure here is logged and binding continues, so a page can show its data with
			// default margins.
			HttpUtils.logError(e);
		}

		/*******************************************************************
		 *** BIND DATA
		 *******************************************************************/
		cardTitle.setText(cards.get(position).getCardName());
		try {
			// String concatenation turns a null status into the text "null". The Active or
			// Inactive block near the end overwrites this text unless isSuspended throws.
			statusText.setText(cards.get(position).getStatus()+ "");
		}catch(Exception e) {HttpUtils.logError(e);}
		cardTypeText.setText(cards.get(position).getCardTypeName());
		cardNumberText.setText(cards.get(position).getCardNumber());
		accountText.setText(cards.get(position).getAccountNumber());
		// The header colour comes from AgeThemeResources on every bind, so a theme change shows up
		// the next time a page is bound.
		headerLayout.setBackgroundColor(AgeThemeResources.getHeaderColorDefault(activity));

		// getAccountNumber and getCardName are dereferenced outside any try, so both must be
		// non-null. The name test is case-insensitive: a card named "Visa INTERNET" with account
		// 4909-55-1234 takes this branch.
		if (cards.get(position).getAccountNumber().toString().startsWith("4909-55")
				&& (cards.get(position).getCardName().toLowerCase().contains("internet"))) {
			// The trailing space separates the label from the amount that limitSummaryText shows
			// next to it.
			limitLabelText.setText("Online Limit ");
			onlineLayout.setVisibility(View.VISIBLE);
			// Online-limit cards hide the quota, due date, actions and divider and show the online
			// block instead.
			quotaLayout.setVisibility(View.GONE);
			dueDateRelativeLayout.setVisibility(View.GONE);
			actionsLayout.setVisibility(View.GONE);
			editLine.setVisibility(View.GONE);

			SpannableStringBuilder builder = null;

			try {

				builder = new SpannableStringBuilder();
				// replace drops every literal ".00" before formatting: a limit of "5000.00"
				// reaches formatAmount as "5000", while "5000.50" passes through unchanged.
				SpannableString amount = new SpannableString(AppUtils.formatAmount(
						cards.get(position).getLimit().toString().replace(".00", "")));
				SpannableString currency = new SpannableString(cards.get(position)
						.getCurrency());
				// The span covers the whole currency code, so for "USD 5000" the "USD" is drawn at
				// 70% of the text size and the amount at full size.
				currency.setSpan(new RelativeSizeSpan(0.7f), 0,
						cards.get(position).getCurrency().length(), 0);
				builder.append(currency);
				builder.append(" ");
				builder.append(amount);

				onlineLimitText.setText(builder);
				// The same builder fills both the online limit and the limit summary, so both show
				// identical text.
				limitSummaryText.setText(builder);

			} catch (Exception ex) {
				// If formatting fails, both views get unstyled "currency limit" text with ".00"
				// removed but without formatAmount.
				HttpUtils.logError(ex);
				onlineLimitText.setText(cards.get(position).getCurrency()
						+ " "
						+ cards.get(position).getLimit().toString().replace(".00", ""));

				limitSummaryText.setText(cards.get(position).getCurrency()
						+ " "
						+ cards.get(position).getLimit().toString().replace(".00", ""));
			}

			try {
				builder = new SpannableStringBuilder();
				SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
						.get(position).getPrimaryUsage().toString().replace(".00", "")));
				SpannableString currency = new SpannableString(cards.get(position)
						.getCurrency());
				currency.setSpan(new RelativeSizeSpan(0.7f), 0,
						cards.get(position).getCurrency().length(), 0);
				builder.append(currency);
				// Usage amounts are separated from the currency by two spaces, limits by one.
				builder.append("  ");
				builder.append(amount);

				primaryUsageText.setText(builder);

			} catch (Exception ex) {
				HttpUtils.logError(ex);
				primaryUsageText.setText(cards.get(position).getCurrency()
						+ " "
						+ AppUtils.formatAmount(cards.get(position).getPrimaryUsage()
						.toString().replace(".00", "")));

			}

			try {

				builder = new SpannableStringBuilder();
				SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
						.get(position).getSecondaryUsage().toString().replace(".00", "")));
				SpannableString currency = new SpannableString(cards.get(position)
						.getCurrency());
				currency.setSpan(new RelativeSizeSpan(0.7f), 0,
						cards.get(position).getCurrency().length(), 0);
				builder.append(currency);
				builder.append("  ");
				builder.append(amount);

				secondaryUsageText.setText(builder);

			} catch (Exception ex) {
				HttpUtils.logError(ex);
				secondaryUsageText.setText(cards.get(position).getCurrency()
						+ " "
						+ AppUtils.formatAmount(cards.get(position).getSecondaryUsage()
						.toString().replace(".00", "")));

			}

			try {
				try {
					// Any minus sign is removed before parsing, so a usage of "-250.00" against a
					// limit of "1000.00" gives 250 / 1000 * 100 = 25, and the bar shows 25.
					double usage = Double.parseDouble(cards.get(position).getPrimaryUsage().replace("-", ""))
							/ Double.parseDouble(cards.get(position).getLimit()) * 100;

					// Non-zero usage under 1% would round down to an empty bar, so every result
					// below 1 is raised to 1; the int cast truncates, so 33.9 becomes 33.
					if ((usage) < 1) {
						usage = 1;
					}
					primaryProgress.setProgress((int) (usage));
				}catch (NumberFormatException e) {
					HttpUtils.logError(e);
					primaryProgress.setProgress(1);
				}

				try {
					double usage = Double.parseDouble(
							cards.get(position).getSecondaryUsage().replace("-", ""))
							/ Double.parseDouble(cards.get(position).getLimit()) * 100;

					if ((usage) < 1) {
						usage = 1;
					}
					secondaryProgress.setProgress((int) (usage));
				}catch (NumberFormatException e) {
					HttpUtils.logError(e);
					secondaryProgress.setProgress(1);
				}

				// A weight sum of 2 goes with the transfer entry being GONE; the non-DEBIT branch
				// uses 3 with it visible.
				headerLayout.setWeightSum(2.0f);
				transferLayout.setVisibility(View.GONE);
				accountNumberText.setText("Acct# "+cards.get(position).getLinkedAccount());
				noteText.setText("Depending on the amount available in your account"
				);
				usageProgress.setProgressDrawable(activity.getResources()
						.getDrawable(R.drawable.progress));
				// INVISIBLE hides the statements details but keeps their space, so the rest of the
				// card does not shift.
				statementsDetailsLayout.setVisibility(View.INVISIBLE);
				captionText.setVisibility(View.VISIBLE);
				percentageText.setVisibility(View.GONE);
				amountText.setVisibility(View.GONE);
				limitAmountText.setVisibility(View.VISIBLE);
				noteText.setVisibility(View.VISIBLE);
			}catch (Exception e) {
				HttpUtils.logError(e);
			}
		} else {
			// The comparison is case-sensitive, so only a card type of exactly "DEBIT" takes the
			// POS branch; getCardType must be non-null.
			if (cards.get(position).getCardType()
					.equals("DEBIT") == false) {
				onlineLayout.setVisibility(View.GONE);

				// Non-DEBIT cards show quota, due date, actions and divider, and hide the online
				// block that the other two branches use.
				quotaLayout.setVisibility(View.VISIBLE);
				dueDateRelativeLayout.setVisibility(View.VISIBLE);
				actionsLayout.setVisibility(View.VISIBLE);
				editLine.setVisibility(View.VISIBLE);

				SpannableStringBuilder builder = null;

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(
							cards.get(position).getLimit().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append(" ");
					builder.append(amount);

					// For these cards the formatted limit goes into limitAmountText, not into the
					// online limit views.
					limitAmountText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					limitAmountText.setText(cards.get(position).getCurrency()
							+ " "
							+ cards.get(position).getLimit().toString()
							.replace(".00", ""));

				}

				try {

					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getUsedAmount().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					// The used amount is formatted like the limit but with two spaces after the
					// currency.
					usedAmountText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					usedAmountText.setText(cards.get(position).getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position).getUsedAmount()
							.toString().replace(".00", "")));

				}

				try {

					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getBalance().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					// The balance gets the same currency and amount styling as the used amount.
					balanceText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					balanceText.setText(cards.get(position)
							.getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position)
							.getBalance().toString().replace(".00", "")));
				}

				try {
					// A limit of 0 gives Infinity, or NaN when usage is also 0; neither is below
					// 1, and both fall through every threshold below to progress4.
					double usage = Double.parseDouble(cards.get(position).getUsedAmount().replace("-", ""))
							/ Double.parseDouble(cards.get(position).getLimit()) * 100;

					if ((usage) < 1) {
						usage = 1;
					}
					usageProgress.setProgress((int) (usage));
					headerLayout.setWeightSum(3.0f);
					transferLayout.setVisibility(View.VISIBLE);
					// In this path all layout changes sit inside the same try as the parse, so a
					// failed parse leaves this page's visibilities and texts from the layout XML.
					statementsDetailsLayout.setVisibility(View.VISIBLE);
					captionText.setVisibility(View.VISIBLE);
					limitAmountText.setVisibility(View.VISIBLE);
					noteText.setVisibility(View.VISIBLE);
					percentageText.setVisibility(View.VISIBLE);
					amountText.setVisibility(View.VISIBLE);
					noteText.setText("Difference between Usage and Card Account Balances is due to pending transactions");
					accountNumberText.setText("Acct# " + cards.get(position).getLinkedAccount());
					// Used percentage "45.00" becomes " 45%"; a null value throws and skips the
					// drawable choice below.
					percentageText.setText(" "
							+ cards.get(position).getUsedPercentage()
							.replace(".00", "") + "%");

					// The drawable follows usage bands: at most 25 uses progress, 26 to 50
					// progress2, 51 to 80 progress3, above 80 progress4. For 60, progress3 is
					// chosen.
					if (usage <= 25) {
						usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress));
					} else if (usage > 25 && usage <= 50) {
						usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress2));

					} else if (usage > 50 && usage <= 80) {
						usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress3));

					} else {
						usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress4));
					}
				}catch(Exception e) {
					HttpUtils.logError(e);
				}

			} else {

				// DEBIT cards reuse the online block with a POS label but keep the due date,
				// actions and divider visible, unlike online-limit cards.
				limitLabelText.setText("POS Limit ");
				onlineLayout.setVisibility(View.VISIBLE);
				quotaLayout.setVisibility(View.GONE);
				dueDateRelativeLayout.setVisibility(View.VISIBLE);
				actionsLayout.setVisibility(View.VISIBLE);
				editLine.setVisibility(View.VISIBLE);

				SpannableStringBuilder builder = null;

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(
							cards.get(position).getLimit().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append(" ");
					builder.append(amount);

					// Both limit views get the same text, as in the online-limit branch.
					onlineLimitText.setText(builder);
					limitSummaryText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					onlineLimitText.setText(cards.get(position).getCurrency()
							+ " "
							+ cards.get(position).getLimit().toString().replace(".00", ""));

					limitSummaryText.setText(cards.get(position).getCurrency()
							+ " "
							+ cards.get(position).getLimit().toString().replace(".00", ""));
				}

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getPrimaryUsage().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					primaryUsageText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					primaryUsageText.setText(cards.get(position).getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position).getPrimaryUsage()
							.toString().replace(".00", "")));

				}

				try {

					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getSecondaryUsage().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					secondaryUsageText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					secondaryUsageText.setText(cards.get(position).getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position).getSecondaryUsage()
							.toString().replace(".00", "")));

				}

				try {
					try {
						// Same usage calculation as the online-limit branch: minus removed,
						// divided by the limit, times 100, raised to at least 1.
						double usage = Double.parseDouble(cards.get(position).getPrimaryUsage().replace("-", ""))
								/ Double.parseDouble(cards.get(position).getLimit()) * 100;

						if ((usage) < 1) {
							usage = 1;
						}
						primaryProgress.setProgress((int) (usage));
					}catch (NumberFormatException e) {
						HttpUtils.logError(e);
						primaryProgress.setProgress(1);
					}

					try {
						double usage = Double.parseDouble(
								cards.get(position).getSecondaryUsage().replace("-", ""))
								/ Double.parseDouble(cards.get(position).getLimit()) * 100;

						if ((usage) < 1) {
							usage = 1;
						}
						secondaryProgress.setProgress((int) (usage));
					}catch (NumberFormatException e) {
						HttpUtils.logError(e);
						secondaryProgress.setProgress(1);
					}

					// From here on DEBIT cards get the same header, transfer and visibility
					// settings as online-limit cards.
					headerLayout.setWeightSum(2.0f);
					transferLayout.setVisibility(View.GONE);
					accountNumberText.setText("Acct# "+cards.get(position).getLinkedAccount());
					noteText.setText("Depending on the amount available in your account"
					);
					usageProgress.setProgressDrawable(activity.getResources()
							.getDrawable(R.drawable.progress));
					statementsDetailsLayout.setVisibility(View.INVISIBLE);
					captionText.setVisibility(View.VISIBLE);
					percentageText.setVisibility(View.GONE);
					amountText.setVisibility(View.GONE);
					limitAmountText.setVisibility(View.VISIBLE);
					noteText.setVisibility(View.VISIBLE);
				}catch (Exception e) {
					HttpUtils.logError(e);
				}
			}

		}

		try {
			imageLoader.displayImage("drawable://"+ReactivateMyCardActivity.getCardImageResId(
					activity,
					Integer.parseInt(cards.get(position).getCardImageType())), cardImage,
					displayOptions);
		}catch(NumberFormatException e) {
			HttpUtils.logError(e);
		}
		try {
			// When isSuspended returns true the page shows "Active" in green at full opacity;
			// otherwise "Inactive" in red at half opacity.
			if (ReactivateMyCardActivity
					.isSuspended(cards.get(position))) {

				cardImage.setAlpha(1.0f);
				statusText.setText("Active");
				statusText.setTextColor(activity.getResources().getColor(R.color.profileGreen));

			} else {
				cardImage.setAlpha((float) 0.5);
				statusText.setText("Inactive");
				statusText.setTextColor(activity.getResources().getColor(R.color.red));
			}
		}catch(Exception e) {HttpUtils.logError(e);}

		// The position is stored as a tag and read back in onClick, so the listener uses the index
		// current at the last bind.
		detailsLayout.setTag(position);
		detailsLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int cardIndex = (Integer) v.getTag();

				TransactionRecord bean = cards.get(cardIndex);
				// The 0-based index becomes 1-based before AppUtils.moduloTwenty and
				// AppUtils.getPageCount turn it into the position and page passed to the dialog.
				int cardPosition = cardIndex + 1;
				int position = AppUtils.moduloTwenty(cardPosition);
				int page = AppUtils.getPageCount(cardPosition);
				// The dialog is shown through the activity's framework FragmentManager under a
				// fixed tag.
				CardActionsDialogFragment.newInstance(bean, page, position).show(activity.getFragmentManager(), "FragmentCardManagementDialog");
			}
		});

		statementsLayout.setTag(position);
		statementsLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int cardIndex = (Integer) v.getTag();
				TransactionRecord bean = cards.get(cardIndex);
				int cardPosition = cardIndex + 1;
				// The same 1-based conversion as the details handler feeds the page and position
				// extras of the statements screen.
				int position = AppUtils.moduloTwenty(cardPosition);
				int page = AppUtils.getPageCount(cardPosition);

				Intent i = new Intent(activity, Card_Management_StatementsActivity.class);
				i.putExtra("cardInfoBean", bean);
				i.putExtra("page", page);
				i.putExtra("position", position);
				// Started for a result, so the outcome reaches the hosting activity's
				// onActivityResult with request code 1000.
				activity.startActivityForResult(i, 1000);
			}
		});

		transferLayout.setTag(position);
		transferLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				// The card is looked up by the tagged index at click time, so the index must still
				// be valid in the current list.
				TransactionRecord bean =  cards.get(position);
				position++;
				Intent i = new Intent(activity, TransferCreditCardActivity.class);
				// Only the card's account number and a FromCards flag are passed to the transfer
				// screen.
				i.putExtra("AccountNumber", bean.getAccountNumber());
				i.putExtra("FromCards", true);
				activity.startActivity(i);
			}
		});
	}


	/**
	 * Creates the page for position, fills it through a fresh CardViewHolder, adds it to the
	 * container and records it in pageViews; the returned View also serves as the page key.
	 */
	@Override public Object instantiateItem(ViewGroup container, int position) {


		View view;

		// Inflating with a null parent drops the root element's own layout_ attributes; the
		// ViewPager applies its own layout params when the view is added below.
		view = LayoutInflater.from(activity).inflate(R.layout.list_item_card, null);

		// The holder runs each findViewById once for this page; it is not kept on the view, so
		// bindCardView later looks the views up again.
		CardViewHolder holder = new CardViewHolder(view);

		try {
			// Same threshold and margins as in bindCardView; ClassCastException from a
			// non-RelativeLayout parent is logged and the page is still built.
			if(AppUtils.getScreenWidth(activity) > 1208) {

				RelativeLayout.LayoutParams onlineLayoutParms = (RelativeLayout.LayoutParams) holder.onlineLayout.getLayoutParams();
				onlineLayoutParms.setMargins(0, 50, 0, 0);

				RelativeLayout.LayoutParams onlineLimitLabelParms = (RelativeLayout.LayoutParams) holder.limitLabelText.getLayoutParams();
				onlineLimitLabelParms.setMargins(30, 50, 0, 0);

				RelativeLayout.LayoutParams limitSummaryParms = (RelativeLayout.LayoutParams) holder.limitSummaryText.getLayoutParams();
				limitSummaryParms.setMargins(5, 50, 0, 0);

				RelativeLayout.LayoutParams onlineLimitRelativeLayoutParms = (RelativeLayout.LayoutParams) holder.onlineLimitLayout.getLayoutParams();
				onlineLimitRelativeLayoutParms.setMargins(leftMargin, 40, rightMargin, 0);

				RelativeLayout.LayoutParams cardLayoutParms = (RelativeLayout.LayoutParams) holder.cardLayout.getLayoutParams();
				cardLayoutParms.setMargins(leftMargin, 50, rightMargin, 80);

				RelativeLayout.LayoutParams cardTitleParms = (RelativeLayout.LayoutParams) holder.cardTitle.getLayoutParams();
				cardTitleParms.setMargins(25, 20, 0, 0);

				holder.cardTitle.setLayoutParams(cardTitleParms);
				holder.cardLayout.setLayoutParams(cardLayoutParms);
				holder.onlineLimitLayout.setLayoutParams(onlineLimitRelativeLayoutParms);
				holder.onlineLayout.setLayoutParams(onlineLayoutParms);
				holder.limitSummaryText.setLayoutParams(limitSummaryParms);
				holder.limitLabelText.setLayoutParams(onlineLimitLabelParms);

			}
		}catch(Exception e) {
			HttpUtils.logError(e);
		}
		try {
			// Unlike bindCardView, the title is set inside a try, so a failing getCardName here is
			// logged and building continues.
			holder.cardTitle.setText(cards.get(position).getCardName());
		}catch(Exception e) {HttpUtils.logError(e);}
		try {
			holder.statusText.setText(cards.get(position).getStatus() + "");
		}catch(Exception e) {HttpUtils.logError(e);}
		holder.cardTypeText.setText(cards.get(position).getCardTypeName());
		holder.cardNumberText.setText(cards.get(position).getCardNumber());
		holder.accountText.setText(cards.get(position).getAccountNumber());
		holder.headerLayout.setBackgroundColor(AgeThemeResources.getHeaderColorDefault(activity));

		// Same three-way choice as bindCardView: internet card with account prefix 4909-55,
		// otherwise non-DEBIT, otherwise DEBIT.
		if (cards.get(position).getAccountNumber().toString().startsWith("4909-55")
				&& (cards.get(position).getCardName().toLowerCase().contains("internet"))) {
			holder.limitLabelText.setText("Online Limit ");
			holder.onlineLayout.setVisibility(View.VISIBLE);
			holder.quotaLayout.setVisibility(View.GONE);
			holder.dueDateRelativeLayout.setVisibility(View.GONE);
			holder.actionsLayout.setVisibility(View.GONE);
			holder.editLine.setVisibility(View.GONE);

			SpannableStringBuilder builder = null;

			try {

				builder = new SpannableStringBuilder();
				SpannableString amount = new SpannableString(AppUtils.formatAmount(
						cards.get(position).getLimit().toString().replace(".00", "")));
				SpannableString currency = new SpannableString(cards.get(position)
						.getCurrency());
				currency.setSpan(new RelativeSizeSpan(0.7f), 0,
						cards.get(position).getCurrency().length(), 0);
				builder.append(currency);
				builder.append(" ");
				builder.append(amount);

				holder.onlineLimitText.setText(builder);
				holder.limitSummaryText.setText(builder);

			} catch (Exception ex) {
				HttpUtils.logError(ex);
				holder.onlineLimitText.setText(cards.get(position).getCurrency()
						+ " "
						+ cards.get(position).getLimit().toString().replace(".00", ""));

				holder.limitSummaryText.setText(cards.get(position).getCurrency()
						+ " "
						+ cards.get(position).getLimit().toString().replace(".00", ""));
			}

			try {
				builder = new SpannableStringBuilder();
				SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
						.get(position).getPrimaryUsage().toString().replace(".00", "")));
				SpannableString currency = new SpannableString(cards.get(position)
						.getCurrency());
				currency.setSpan(new RelativeSizeSpan(0.7f), 0,
						cards.get(position).getCurrency().length(), 0);
				builder.append(currency);
				builder.append("  ");
				builder.append(amount);

				holder.primaryUsageText.setText(builder);

			} catch (Exception ex) {
				HttpUtils.logError(ex);
				holder.primaryUsageText.setText(cards.get(position).getCurrency()
						+ " "
						+ AppUtils.formatAmount(cards.get(position).getPrimaryUsage()
						.toString().replace(".00", "")));

			}

			try {

				builder = new SpannableStringBuilder();
				SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
						.get(position).getSecondaryUsage().toString().replace(".00", "")));
				SpannableString currency = new SpannableString(cards.get(position)
						.getCurrency());
				currency.setSpan(new RelativeSizeSpan(0.7f), 0,
						cards.get(position).getCurrency().length(), 0);
				builder.append(currency);
				builder.append("  ");
				builder.append(amount);

				holder.secondaryUsageText.setText(builder);

			} catch (Exception ex) {
				HttpUtils.logError(ex);
				holder.secondaryUsageText.setText(cards.get(position).getCurrency()
						+ " "
						+ AppUtils.formatAmount(cards.get(position).getSecondaryUsage()
						.toString().replace(".00", "")));

			}

			try {
				try {
					double usage = Double.parseDouble(cards.get(position).getPrimaryUsage().replace("-", ""))
							/ Double.parseDouble(cards.get(position).getLimit()) * 100;

					if ((usage) < 1) {
						usage = 1;
					}
					holder.primaryProgress.setProgress((int) (usage));
				}catch (Exception e) {
					HttpUtils.logError(e);
					holder.primaryProgress.setProgress(1);
				}

				try {
					double usage = Double.parseDouble(
							cards.get(position).getSecondaryUsage().replace("-", ""))
							/ Double.parseDouble(cards.get(position).getLimit()) * 100;

					if ((usage) < 1) {
						usage = 1;
					}
					holder.secondaryProgress.setProgress((int) (usage));
				}catch (Exception e) {
					HttpUtils.logError(e);
					holder.secondaryProgress.setProgress(1);
				}

				holder.headerLayout.setWeightSum(2.0f);
				holder.transferLayout.setVisibility(View.GONE);
				holder.accountNumberText.setText("Acct# "+cards.get(position).getLinkedAccount());
				holder.noteText.setText("Depending on the amount available in your account"
				);
				holder.usageProgress.setProgressDrawable(activity.getResources()
						.getDrawable(R.drawable.progress));
				holder.statementsDetailsLayout.setVisibility(View.INVISIBLE);
				holder.captionText.setVisibility(View.VISIBLE);
				holder.percentageText.setVisibility(View.GONE);
				holder.amountText.setVisibility(View.GONE);
				holder.limitAmountText.setVisibility(View.VISIBLE);
				holder.noteText.setVisibility(View.VISIBLE);
			}catch (Exception e) {
				HttpUtils.logError(e);
			}
		} else {
			if (cards.get(position).getCardType()
					.equals("DEBIT") == false) {
				holder.onlineLayout.setVisibility(View.GONE);

				holder.quotaLayout.setVisibility(View.VISIBLE);
				holder.dueDateRelativeLayout.setVisibility(View.VISIBLE);
				holder.actionsLayout.setVisibility(View.VISIBLE);
				holder.editLine.setVisibility(View.VISIBLE);

				SpannableStringBuilder builder = null;

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(
							cards.get(position).getLimit().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append(" ");
					builder.append(amount);

					holder.limitAmountText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					holder.limitAmountText.setText(cards.get(position).getCurrency()
							+ " "
							+ cards.get(position).getLimit().toString()
							.replace(".00", ""));

				}

				try {

					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getUsedAmount().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					holder.usedAmountText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					holder.usedAmountText.setText(cards.get(position).getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position).getUsedAmount()
							.toString().replace(".00", "")));

				}

				try {

					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getBalance().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					holder.balanceText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					holder.balanceText.setText(cards.get(position)
							.getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position)
							.getBalance().toString().replace(".00", "")));
				}

				// stays 0 when the amounts cannot be parsed
				double usage = 0;
				try {
					try {
						// Same formula as above: "-900.00" used against "1000.00" gives 90, drawn
						// with progress4.
						usage = Double.parseDouble(cards.get(position).getUsedAmount().replace("-", ""))
								/ Double.parseDouble(cards.get(position).getLimit()) * 100;

						if ((usage) < 1) {
							usage = 1;
						}
						holder.usageProgress.setProgress((int) (usage));
					}catch (Exception e) {
						HttpUtils.logError(e);
						holder.usageProgress.setProgress(1);
					}
					// These layout changes sit outside the inner try, so they run even when usage
					// could not be computed.
					holder.headerLayout.setWeightSum(3.0f);
					holder.transferLayout.setVisibility(View.VISIBLE);
					holder.statementsDetailsLayout.setVisibility(View.INVISIBLE);
					holder.captionText.setVisibility(View.VISIBLE);
					holder.limitAmountText.setVisibility(View.VISIBLE);
					holder.noteText.setVisibility(View.VISIBLE);
					holder.percentageText.setVisibility(View.VISIBLE);
					holder.amountText.setVisibility(View.VISIBLE);
					holder.noteText.setText("Difference between Usage and Card Account Balances is due to pending transactions");
					holder.accountNumberText.setText("Acct# " + cards.get(position).getLinkedAccount());
					// The percentage is wrapped separately so that a null percentage does not stop
					// the drawable choice below.
					try {
						holder.percentageText.setText(" "
								+ cards.get(position).getUsedPercentage()
								.replace(".00", "") + "%");
					} catch (Exception e) {
						HttpUtils.logError(e);
					}


					// With usage left at 0 after a failed parse, the first band applies and
					// progress is used.
					if (usage <= 25) {
						holder.usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress));
					} else if (usage > 25 && usage <= 50) {
						holder.usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress2));

					} else if (usage > 50 && usage <= 80) {
						holder.usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress3));

					} else {
						holder.usageProgress.setProgressDrawable(activity
								.getResources().getDrawable(R.drawable.progress4));
					}
				}catch(Exception e) {
					HttpUtils.logError(e);
				}

			} else {
				holder.limitLabelText.setText("POS Limit ");
				holder.onlineLayout.setVisibility(View.VISIBLE);
				holder.quotaLayout.setVisibility(View.GONE);
				holder.dueDateRelativeLayout.setVisibility(View.VISIBLE);
				holder.actionsLayout.setVisibility(View.VISIBLE);
				holder.editLine.setVisibility(View.VISIBLE);

				SpannableStringBuilder builder = null;

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(
							cards.get(position).getLimit().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append(" ");
					builder.append(amount);

					holder.onlineLimitText.setText(builder);
					holder.limitSummaryText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					holder.onlineLimitText.setText(cards.get(position).getCurrency()
							+ " "
							+ cards.get(position).getLimit().toString().replace(".00", ""));

					holder.limitSummaryText.setText(cards.get(position).getCurrency()
							+ " "
							+ cards.get(position).getLimit().toString().replace(".00", ""));
				}

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getPrimaryUsage().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					holder.primaryUsageText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					holder.primaryUsageText.setText(cards.get(position).getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position).getPrimaryUsage()
							.toString().replace(".00", "")));

				}

				try {
					builder = new SpannableStringBuilder();
					SpannableString amount = new SpannableString(AppUtils.formatAmount(cards
							.get(position).getSecondaryUsage().toString().replace(".00", "")));
					SpannableString currency = new SpannableString(cards.get(position)
							.getCurrency());
					currency.setSpan(new RelativeSizeSpan(0.7f), 0,
							cards.get(position).getCurrency().length(), 0);
					builder.append(currency);
					builder.append("  ");
					builder.append(amount);

					holder.secondaryUsageText.setText(builder);

				} catch (Exception ex) {
					HttpUtils.logError(ex);
					holder.secondaryUsageText.setText(cards.get(position).getCurrency()
							+ " "
							+ AppUtils.formatAmount(cards.get(position).getSecondaryUsage()
							.toString().replace(".00", "")));

				}

				try {
					try {
						double usage = Double.parseDouble(cards.get(position).getPrimaryUsage().replace("-", ""))
								/ Double.parseDouble(cards.get(position).getLimit()) * 100;

						if ((usage) < 1) {
							usage = 1;
						}
						holder.primaryProgress.setProgress((int) (usage));
					}catch (Exception e) {
						HttpUtils.logError(e);
						holder.primaryProgress.setProgress(1);
					}

					try {
						double usage = Double.parseDouble(
								cards.get(position).getSecondaryUsage().replace("-", ""))
								/ Double.parseDouble(cards.get(position).getLimit()) * 100;

						if ((usage) < 1) {
							usage = 1;
						}
						holder.secondaryProgress.setProgress((int) (usage));
					}catch (Exception e) {
						HttpUtils.logError(e);
						holder.secondaryProgress.setProgress(1);
					}

					holder.headerLayout.setWeightSum(2.0f);
					holder.transferLayout.setVisibility(View.GONE);
					holder.accountNumberText.setText("Acct# "+cards.get(position).getLinkedAccount());
					holder.noteText.setText("Depending on the amount available in your account"
					);
					holder.usageProgress.setProgressDrawable(activity.getResources()
							.getDrawable(R.drawable.progress));
					holder.statementsDetailsLayout.setVisibility(View.INVISIBLE);
					holder.captionText.setVisibility(View.VISIBLE);
					holder.percentageText.setVisibility(View.GONE);
					holder.amountText.setVisibility(View.GONE);
					holder.limitAmountText.setVisibility(View.VISIBLE);
					holder.noteText.setVisibility(View.VISIBLE);
				}catch (Exception e) {
					HttpUtils.logError(e);
				}
			}

		}

		try {
			// Any failure while resolving the image is logged here, wider than the
			// NumberFormatException-only catch in bindCardView.
			imageLoader.displayImage("drawable://"+ReactivateMyCardActivity.getCardImageResId(
					activity,
					Integer.parseInt(cards.get(position).getCardImageType())), holder.cardImage,
					displayOptions);
		}catch(Exception e) {
			HttpUtils.logError(e);
		}
		try {
			// Same Active or Inactive rule as bindCardView, overwriting the status text set at the
			// top.
			if (ReactivateMyCardActivity
					.isSuspended(cards.get(position))) {

				holder.cardImage.setAlpha(1.0f);
				holder.statusText.setText("Active");
				holder.statusText.setTextColor(activity.getResources().getColor(R.color.profileGreen));

			} else {
				holder.cardImage.setAlpha((float) 0.5);
				holder.statusText.setText("Inactive");
				holder.statusText.setTextColor(activity.getResources().getColor(R.color.red));
			}
		}catch(Exception e) {HttpUtils.logError(e);}

		// Tags hold the index so the shared handler code can find the card at click time.
		holder.detailsLayout.setTag(position);
		holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int cardIndex = (Integer) v.getTag();

				TransactionRecord bean = cards.get(cardIndex);
				int cardPosition = cardIndex + 1;
				int position = AppUtils.moduloTwenty(cardPosition);
				int page = AppUtils.getPageCount(cardPosition);
				CardActionsDialogFragment.newInstance(bean, page, position).show(activity.getFragmentManager(), "FragmentCardManagementDialog");
			}
		});

		holder.statementsLayout.setTag(position);
		holder.statementsLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int cardIndex = (Integer) v.getTag();
				TransactionRecord bean = cards.get(cardIndex);
				int cardPosition = cardIndex + 1;
				int position = AppUtils.moduloTwenty(cardPosition);
				int page = AppUtils.getPageCount(cardPosition);

				Intent i = new Intent(activity, Card_Management_StatementsActivity.class);
				i.putExtra("cardInfoBean", bean);
				i.putExtra("page", page);
				i.putExtra("position", position);
				activity.startActivityForResult(i, 1000);
			}
		});

		holder.transferLayout.setTag(position);
		// Opens the transfer screen for this card's account number and marks the request as coming
		// from cards.
		holder.transferLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				TransactionRecord bean =  cards.get(position);
				position++;
				Intent i = new Intent(activity, TransferCreditCardActivity.class);
				i.putExtra("AccountNumber", bean.getAccountNumber());
				i.putExtra("FromCards", true);
				activity.startActivity(i);
			}
		});

		// The page must be added to the container before it is returned, or the pager shows
		// nothing; storing it in pageViews lets refreshVisibleItem rebind it later.
		container.addView(view);
		pageViews.put(position, view);
		return view;
	}

	/**
	 * The page count follows the current list size, so setCards and addCards change it directly.
	 */
	@Override public int getCount() {
		return cards.size();
	}

	/**
	 * The ViewPager passes each page View here. When no card equals it, indexOf gives -1, which is
	 * PagerAdapter.POSITION_UNCHANGED, so the page keeps its place; a non-negative result would be
	 * taken as its new position.
	 */
	@Override public int getItemPosition(Object object) {
		return cards.indexOf(object);
	}

	/**
	 * Holds direct references to one inflated page's child views so instantiateItem can fill it
	 * without repeated lookups; it lives only during that call.
	 */
	private class CardViewHolder {
		ImageView cardImage;
		TextView cardTitle, accountNumberText, percentageText, amountText, limitAmountText, onlineLimitText,
				limitSummaryText, limitLabelText, statusText, usedAmountText, secondaryUsageText, primaryUsageText,
				paymentAmountText, paymentDateText, balanceText, cardNumberText, accountText, cardTypeText,
				noteText, captionText;
		LinearLayout statementsDetailsLayout, detailsLayout, transferLayout, statementsLayout, headerLayout,
				dueDateLayout, actionsLayout;
		View editLine;
		ProgressBar usageProgress, primaryProgress, secondaryProgress;
		RelativeLayout accountBalanceLayout, onlineLimitLayout, dueDateRelativeLayout, quotaLayout, onlineLayout;
		CardView cardLayout;

		/**
		 * Looks up each child view once from the inflated root; the id-to-field pairs match the
		 * locals in bindCardView, including the mismatched names such as limitAmountText on
		 * tvStatus.
		 */
		private CardViewHolder(View view) {
			cardImage = (ImageView) view.findViewById(R.id.card_img);

			cardTitle = (TextView) view.findViewById(R.id.tvCardTitle);
			accountNumberText = (TextView) view.findViewById(R.id.tvCard_Statements_AccountNumber);
			percentageText = (TextView) view.findViewById(R.id.tvPercentage);
			amountText = (TextView) view.findViewById(R.id.tvAmount);
			limitAmountText = (TextView) view.findViewById(R.id.tvStatus);
			onlineLimitText = (TextView) view.findViewById(R.id.tvAccountBalance);
			limitSummaryText = (TextView) view.findViewById(R.id.tvTotalQuota);
			limitLabelText = (TextView) view.findViewById(R.id.tvLastRepaidAmount);
			statusText = (TextView) view.findViewById(R.id.tvLastPurchaseBalance);
			usedAmountText = (TextView) view.findViewById(R.id.tvCreditLimit);
			secondaryUsageText = (TextView) view.findViewById(R.id.tvAmountTertiary);
			primaryUsageText = (TextView) view.findViewById(R.id.tvAmountSecondary);
			paymentAmountText = (TextView) view.findViewById(R.id.tvPaymentAmount);
			paymentDateText = (TextView) view.findViewById(R.id.tvPaymentDate);
			balanceText = (TextView) view.findViewById(R.id.tvCardBalance);
			cardNumberText = (TextView) view.findViewById(R.id.tvCardNumber);
			accountText = (TextView) view.findViewById(R.id.tvAccount);
			cardTypeText = (TextView) view.findViewById(R.id.tvCardType_CardDetails);
			noteText = (TextView) view.findViewById(R.id.tvJustNumber);
			captionText = (TextView) view.findViewById(R.id.loading);

			statementsDetailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutStatementsDetails);
			detailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDetails);
			transferLayout = (LinearLayout) view.findViewById(R.id.linearLayoutTransfer);
			statementsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutStatements);
			headerLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cardHeader);
			dueDateLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDueDate);
			actionsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutActions2);

			editLine = view.findViewById(R.id.alwaysEditLine);
			usageProgress = (ProgressBar) view.findViewById(R.id.progressBar_percentAmount);
			primaryProgress = (ProgressBar) view.findViewById(R.id.progressBar_percentAmountPrimary);
			secondaryProgress = (ProgressBar) view.findViewById(R.id.progressBar_percentAmountSecondary);

			accountBalanceLayout = (RelativeLayout) view.findViewById(R.id.relative_accountBalance);
			onlineLimitLayout = (RelativeLayout) view.findViewById(R.id.relative_status);
			dueDateRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_dueDate);
			quotaLayout = (RelativeLayout) view.findViewById(R.id.relative_quota);
			onlineLayout = (RelativeLayout) view.findViewById(R.id.relative_online);
			cardLayout = (CardView) view.findViewById(R.id.cardVCardDetails);
		}
	}
}
