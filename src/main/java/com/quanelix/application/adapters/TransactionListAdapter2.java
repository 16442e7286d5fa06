/*
 * Renders an account's transaction rows, each a TransactionBundle whose string array supplies the
 * date, description, title and amount. It uses one of two row layouts, chosen by the user's PFM
 * preference outside demo sessions. The PFM layout adds a combined date line, a circular avatar
 * loaded from the CDN or colored by category, and a flag icon. Rows with an empty date or title,
 * or an amount containing "NO ENT", collapse to one pixel and are hidden. A tap opens a details
 * screen chosen from columns 8 and 9 and the fromChequesStatements flag. It passes a page of 20
 * rows and the position within that page.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.TransactionBundle;
import com.quanelix.application.ebanking_activities.POS_SWIFT_TransactionDetails;
import com.quanelix.application.ebanking_activities.TransactionDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;
import com.quanelix.common.beans.AccountBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionListAdapter2 extends BaseAdapter {

	Activity activity;
	ArrayList<TransactionBundle> items;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	AccountBean account;
	String cardTitle;
	/**
	 * fromLoan, fromHome and fromChequesStatements are forwarded to TransactionDetails.
	 * fromChequesStatements also decides which details screen a tap opens, and isAsc is sent only
	 * to POS_SWIFT_TransactionDetails.
	 */
	Boolean fromLoan;
	Boolean fromHome;
	Boolean fromChequesStatements;
	Boolean isAsc;

	public TransactionListAdapter2(Activity activity,
			ArrayList<TransactionBundle> items, AccountBean account,
			String cardTitle, Boolean fromLoan, Boolean fromHome, Boolean fromChequesStatements, Boolean isAsc) {

		this.activity = activity;
		this.items = items;
		this.account = account;
		this.cardTitle = cardTitle;
		this.fromLoan = fromLoan;
		this.isAsc = isAsc;
		this.fromChequesStatements = fromChequesStatements;
		this.fromHome = fromHome;

		imageLoader = ImageLoader.getInstance();

		// As in the other adapters, the access token is read once and sent as an Authorization
		// header with every avatar download.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", UserPreferences.getInstance(activity)
				.getAccessToken());

		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.showImageOnFail(R.drawable.ic_default_avatar)
				.extraForDownloader(headers).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				activity).defaultDisplayImageOptions(imageOptions)
				.imageDownloader(new AppImageDownloader(activity)).build();

		ImageLoaderUtils.reinit(imageLoader, configuration);
	}

	/**
	 * Adds the rows to the list given to the constructor, so the caller's list grows too. Nothing
	 * here notifies the view, so callers call notifyDataSetChanged for the new rows to appear.
	 */
	public void append(ArrayList<TransactionBundle> newItems) {
		for(int i = 0; i < newItems.size(); i++){
			items.add(newItems.get(i));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row; rows are read from items by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final TransactionViewHolder holder;

		// The row layout is chosen on inflation; a recycled view made with the other layout is
		// inflated again, since the holder fields of the other layout stay null.
		boolean pfmLayout = UserPreferences.getInstance(activity).isPfm() && !AppConfig.demoSession;
		// A recycled view is kept only when its holder matches the layout wanted now. A non-null
		// avatar marks a PFM row, so a preference change forces a new inflation.
		if (view == null || (((TransactionViewHolder) view.getTag(R.id.container_tag)).avatar != null) != pfmLayout){
			if(pfmLayout) {
				view = LayoutInflater.from(activity).inflate(R.layout.list_item_transaction_2, null);

				holder = new TransactionViewHolder();
				holder.dateText = (TextView) view.findViewById(R.id.dateText);
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.descriptionText = (TextView) view
						.findViewById(R.id.descriptionText);
				holder.amountText = (TextView) view.findViewById(R.id.amountText);
				holder.avatar = (CircleImageView) view
						.findViewById(R.id.iconView);
				holder.flagIcon = (ImageView) view.findViewById(R.id.flagIcon);
			} else {
				view = LayoutInflater.from(activity).inflate(R.layout.list_item_transaction, null);

				holder = new TransactionViewHolder();
				holder.dayText = (TextView) view.findViewById(R.id.dayText);
				holder.monthText = (TextView) view.findViewById(R.id.monthText);
				holder.descriptionText = (TextView) view.findViewById(R.id.descriptionText);
				holder.summaryText = (TextView) view.findViewById(R.id.summaryText);
				holder.amountText = (TextView) view.findViewById(R.id.amountText);
			}

			// The holder is stored under container_tag, the key the recycling check above reads.
			view.setTag(R.id.container_tag, holder);
		} else {
			holder = (TransactionViewHolder) view.getTag(R.id.container_tag);
		}

		// Undoes the collapse below for a recycled row hidden for an earlier position; without
		// this, a valid row could stay invisible.
		if(view.getVisibility() == View.GONE){
			view.setVisibility(View.VISIBLE);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}

		try{
			// Hides the row when column 0 or 2 is empty or column 4 contains "NO ENT". Any failure
			// reading them, such as a short array or a null entry, also hides the row. The
			// one-pixel height keeps the collapsed row from taking list space.
			if(items.get(position).getItems()[0].equals("") ||
					items.get(position).getItems()[2].equals("") ||
					items.get(position).getItems()[4].contains("NO ENT")){

				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				view.setVisibility(View.GONE);
			}
		} catch (Exception e){
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			view.setVisibility(View.GONE);

			HttpUtils.logError(e);
		}

		try{
			if(items.get(position).getItems()[0] != null &&
					items.get(position).getItems()[0].length() != 0) {


				// Column 0 is split by position. Characters 0 and 1 become the day, index 2 is
				// skipped, and the rest, with each space turned into ", ", becomes the month text.
				// A value shorter than three characters throws, and the error is only logged.
				String dayStr = items.get(position).getItems()[0].substring(0, 2);
				String monthStr = items.get(position).getItems()[0].substring(3, items.get(position).getItems()[0].length()).replace(" ", ", ");

				if(pfmLayout){
					holder.dateText.setText(dayStr + " " + monthStr);
				} else {
					holder.dayText.setText(dayStr);

					holder.monthText.setText(monthStr);
				}
			}
		} catch (Exception e){
			HttpUtils.logError(e);
		}

		try{
			// Column 1 is the description; column 2 fills the title in the PFM layout and the
			// summary line in the other.
			holder.descriptionText.setText(items.get(position).getItems()[1]);

			if(pfmLayout){
				holder.titleText.setText(items.get(position).getItems()[2]);
			}
			else{
				holder.summaryText.setText(items.get(position).getItems()[2]);
			}
		} catch (Exception e){
			HttpUtils.logError(e);
		}

		try{
			SpannableStringBuilder builder = new SpannableStringBuilder();

			SpannableString currencyPart = new SpannableString(account.getCurr());
			String amountStr;
			SpannableString amountPart;

			try {
				// If formatMoney throws, the raw column 4 text is shown instead. amountStr and
				// amountPart hold the same text in both cases, so the color span covers the amount
				// exactly.
				amountStr = AppUtils.formatMoney(items.get(position).getItems()[4], account.getCurr());
				amountPart = new SpannableString(AppUtils.formatMoney(items.get(position).getItems()[4], account.getCurr()));

			} catch (Exception e){
						HttpUtils.logError(e);
				amountStr = items.get(position).getItems()[4];
				amountPart = new SpannableString(items.get(position).getItems()[4]);
			}
			// The currency code is drawn at 80% size ahead of the amount, separated by one space.
			currencyPart.setSpan(new RelativeSizeSpan(0.8f), 0, account.getCurr().length(), 0);

			// The sign is taken from a "-" anywhere in the raw column 4. Such amounts get one
			// color and all others a second color, on both the currency and the amount.
			if(items.get(position).getItems()[4].contains("-")){
				currencyPart.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, account.getCurr().length(), 0);
				amountPart.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, amountStr.length(), 0);
			} else {
				currencyPart.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0, account.getCurr().length(), 0);
				amountPart.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0, amountStr.length(), 0);
			}

			builder.append(currencyPart);
			builder.append(" ");
			builder.append(amountPart);
			holder.amountText.setText(builder);
		} catch (Exception e){
			HttpUtils.logError(e);
		}

		// The listener reads the row and its position back from these tags when the row is tapped.
		view.setTag(R.id.tagItems, items.get(position).getItems());
		view.setTag(R.id.tagPosition, position);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] row = (String[]) view.getTag(R.id.tagItems);
				int position = (int) view.getTag(R.id.tagPosition);

				// Outside cheque statements, blank columns 8 and 9 open TransactionDetails with
				// the PFM detail. Otherwise POS_SWIFT_TransactionDetails opens, as outgoing when
				// column 8 is "y" in any case and as inward for anything else. Rows need at least
				// ten columns on this path.
				if(!fromChequesStatements) {

					if (row[8].trim().isEmpty() && row[9].trim().isEmpty()) {
						Intent intent = new Intent(activity, TransactionDetails.class);
						intent.putExtra("transaction_details", row);

						intent.putExtra("transaction_pfm_details", TransactionListAdapter2.this.items.get(position).getDetail());
						intent.putExtra("accountBean", account);
						intent.putExtra("card_title", cardTitle);
						intent.putExtra("fromLoan", fromLoan);
						intent.putExtra("fromHome", fromHome);
						intent.putExtra("fromChequesStatements", fromChequesStatements);

						// The 0-based position becomes 1-based, page is ceil(position / 20), and
						// the loop reduces the position to 1..20 within that page. For index 44:
						// position 45, page ceil(2.25) = 3, then 45 → 25 → 5.
						position++;
						Double page = Double.valueOf(Math.ceil(Double.parseDouble(String.valueOf(position)) / Double.parseDouble(String.valueOf(20))));
						int positionInPage = position;

						// TransactionDetails receives page and position as strings, while the two
						// POS_SWIFT branches put them as ints.
						intent.putExtra("page", String.valueOf(page.intValue()));

						// position within its page of 20 (1..20)
						for (int i = position; i > 0; i--) {
							if (positionInPage > 20) {
								positionInPage = positionInPage - 20;

							}
						}
						intent.putExtra("position", String.valueOf(positionInPage));

						// Every details screen opened from this list uses request code 1000.
						activity.startActivityForResult(intent, 1000);
					} else {
						if (row[8].trim().toLowerCase().equals("y")) {
							Intent intent = new Intent(activity, POS_SWIFT_TransactionDetails.class);
							intent.putExtra("transaction_details", row);
							intent.putExtra("isPOS", false);
							intent.putExtra("isInward", false);
							intent.putExtra("isAsc", TransactionListAdapter2.this.isAsc);
							intent.putExtra("routine_args_stat", 0);
							intent.putExtra("accountBean", account);
							position++;
							Double page = Double.valueOf(Math.ceil(Double.parseDouble(String.valueOf(position)) / Double.parseDouble(String.valueOf(20))));
							int positionInPage = position;

							intent.putExtra("page", page.intValue());

							for (int i = position; i > 0; i--) {
								if (positionInPage > 20) {
									positionInPage = positionInPage - 20;
								}
							}

							intent.putExtra("position", positionInPage);
							intent.putExtra("fromStatement", true);
							activity.startActivityForResult(intent, 1000);
						} else {
							Intent intent = new Intent(activity, POS_SWIFT_TransactionDetails.class);
							intent.putExtra("transaction_details", row);
							intent.putExtra("isPOS", false);
							intent.putExtra("isInward", true);
							intent.putExtra("isAsc", TransactionListAdapter2.this.isAsc);
							intent.putExtra("routine_args_stat", 0);
							intent.putExtra("accountBean", account);

							position++;
							Double page = Double.valueOf(Math.ceil(Double.parseDouble(String.valueOf(position)) / Double.parseDouble(String.valueOf(20))));
							int positionInPage = position;

							intent.putExtra("page", page.intValue());

							for (int i = position; i > 0; i--) {
								if (positionInPage > 20) {
									positionInPage = positionInPage - 20;
								}
							}
							intent.putExtra("position", positionInPage);
							intent.putExtra("fromStatement", true);
							activity.startActivityForResult(intent, 1000);
						}
					}
				} else {
					// In cheque statements a tap always opens TransactionDetails, and without the
					// PFM detail extra.
					Intent intent = new Intent(activity, TransactionDetails.class);
					intent.putExtra("transaction_details", row);

					intent.putExtra("accountBean", account);
					intent.putExtra("card_title", cardTitle);
					intent.putExtra("fromLoan", fromLoan);
					intent.putExtra("fromHome", fromHome);
					intent.putExtra("fromChequesStatements", fromChequesStatements);

					position++;
					Double page = Double.valueOf(Math.ceil(Double.parseDouble(String.valueOf(position)) / Double.parseDouble(String.valueOf(20))));
					int positionInPage = position;

					intent.putExtra("page", String.valueOf(page.intValue()));

					for (int i = position; i > 0; i--) {
						if (positionInPage > 20) {
							positionInPage = positionInPage - 20;

						}
					}
					intent.putExtra("position", String.valueOf(positionInPage));

					activity.startActivityForResult(intent, 1000);
				}
			}
		});

		// In the PFM layout a non-empty detail image wins. Otherwise a category with a color gives
		// a circle in that color, with "#" added when missing, and the category icon on top.
		// Failing both, the row gets the gray default avatar.
		if(pfmLayout){
			if(items.get(position).getDetail() != null && items.get(position).getDetail().getId() != null && !items.get(position).getDetail().getId().isEmpty()){
				if(items.get(position).getDetail().getImage() != null && !items.get(position).getDetail().getImage().isEmpty()){
					imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + items.get(position).getDetail().getImage(), holder.avatar, imageOptions);
				} else if(items.get(position).getDetail().getCategory() != null && !items.get(position).getDetail().getCategory().getColor().isEmpty()){
					String originalColorStr = items.get(position).getDetail().getCategory().getColor();
					String colorStr = originalColorStr;
					if(!originalColorStr.startsWith("#")){
						colorStr = "#" + originalColorStr;
					}
					holder.avatar.setCircleBackgroundColor(Color.parseColor(colorStr));

					String logoUrl = items.get(position).getDetail().getCategory().getIcon();
					imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + logoUrl, holder.avatar, imageOptions);
				} else {
					holder.avatar.setCircleBackgroundColor(activity.getResources().getColor(R.color.GrayKaleedoscope));
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_default_avatar));
				}
				// The flag icon is set on every PFM bind, so a recycled row never keeps the
				// previous row's flag.
				if(items.get(position).getDetail().isFlagged()){
					holder.flagIcon.setVisibility(View.VISIBLE);
				} else {
					holder.flagIcon.setVisibility(View.GONE);
				}
			} else {
				// Without a detail id the row gets the default avatar and the flag is hidden.
				holder.avatar.setCircleBackgroundColor(activity.getResources().getColor(R.color.GrayKaleedoscope));
				holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_default_avatar));
				holder.flagIcon.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * Only the fields of the layout that was inflated are set and the rest stay null; getView
	 * treats a non-null avatar as the mark of a PFM row.
	 */
	class TransactionViewHolder {
		TextView dateText;
		TextView dayText;
		TextView monthText;
		TextView titleText;
		TextView descriptionText;
		TextView summaryText;
		TextView amountText;
		CircleImageView avatar;
		ImageView flagIcon;
	}
}
