/*
 * Lists recharge offers. Each offer is a ValueSet whose values array supplies the features text at
 * index 0, validity at 2 and price at 3, and whose enabled flag records whether the row is
 * expanded. Tapping the action text flips that flag and redraws the list. Tapping the row starts a
 * CardChoiceTask for the offer's one-based index. The callback opens the recharge preview screen
 * with the returned AccountDetail, or shows a dialog that closes the activity when no rows come
 * back.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.ValueSet;
import com.quanelix.application.ebanking_activities.PreviewRechargePhoneActivity;
import com.quanelix.application.ebanking_asyncs.CardChoiceTask;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ThreeArgCallback;

import java.util.ArrayList;

public class RechargeOfferAdapter extends BaseAdapter
{
	Activity activity;
	ArrayList<ValueSet> items;
	
	AlertDialog dialog;
	String currency;
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	public RechargeOfferAdapter(Activity activity, ArrayList<ValueSet> items, String currency)
	{
		this.activity = activity;
		this.items = items;
		this.currency = currency;
		
		// Initialises the shared ImageLoader instance with the default configuration for this
		// activity. It also builds display options that cache in memory and on disk, use RGB_565
		// bitmaps, honour EXIF data and show the same placeholder while loading, on failure or for
		// an empty URI.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.no_image_found)
				.showImageOnFail(R.drawable.no_image_found)
				.showImageForEmptyUri(R.drawable.no_image_found)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * Turns a features string into one line of items separated by "|". Trace:
	 * "Calls(30)Unlimited,SMS" splits on "," into "Calls(30)Unlimited" and "SMS". The first
	 * becomes "Unlimited, 30 days | " because the text before "(" is dropped. The second becomes
	 * "SMS |". Cutting at the last "|" gives "Unlimited, 30 days | SMS ".
	 */
	public String formatFeatures(String features)
	{
		try
		{
			String formatted = "";
			
			String[] parts;

			// The separator is "~" when the string contains one and "," otherwise, so a string
			// that uses "~" is never split on commas.
			if (!features.contains("~"))
			{
				parts = features.split(",");
			}
			else
			{
				parts = features.split("~");
			}

			for (int j = 0; j < parts.length; j++)
			{
				try
				{
					// A part with "(" but no ")" after it makes substring throw. The inner catch
					// then appends the part unchanged with " |", so one bad part does not drop the
					// others.
					if (parts[j].contains("("))
					{
						int start = parts[j].indexOf("(");
						int end = parts[j].indexOf(")");

						String validity = parts[j].substring(start + 1, end);

						parts[j] = parts[j].substring(end + 1) + ", " + validity + " days | ";
						
						formatted += parts[j];
					}
					else
					{
						parts[j] += " |";

						formatted += parts[j];
					}
				}
				catch (Exception ex)
				{
					HttpUtils.logError(ex);

					parts[j] += " |";

					formatted += parts[j];
				}
			}

			// Each part appends a "|", so this cut always finds one and removes the final
			// separator along with anything after it.
			formatted = formatted.substring(0, formatted.lastIndexOf("|"));
			
			return formatted;
		}
		catch (Exception ex)
		{
			HttpUtils.logError(ex);
		}
		
		// Reached only when the outer block throws, for example on a null argument. In that case
		// the input is returned unchanged.
		return features;
	}
	
	/**
	 * Builds a dialog that cannot be cancelled; its only button dismisses it and finishes the host
	 * activity. The dialog is shown only while the activity is not already finishing, and it is
	 * kept in the dialog field.
	 */
	public void showNoDataDialog()
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setCancelable(false);

		alertBuilder.setMessage("No data found.");

		alertBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				activity.finish();
			}
		});

		if (!activity.isFinishing())
		{
			dialog = alertBuilder.show();
		}
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		OfferHolder holder;
		
		if (view == null)
		{
			view = LayoutInflater.from(activity).inflate(R.layout.recharge_manager_item_layout, null);

			holder = new OfferHolder();
			
			holder.priceText = (TextView) view.findViewById(R.id.price);
			holder.featuresText = (TextView) view.findViewById(R.id.features);
			holder.actionText = (TextView) view.findViewById(R.id.action);
			
			holder.validityText = (TextView) view.findViewById(R.id.validity);
			
			holder.icon = (ImageView) view.findViewById(R.id.offer_icon);
						
			// A keyed tag holds the holder, because the same view also carries the offer index
			// under another key.
			view.setTag(R.id.row_holder, holder);
		}
		else
		{
			holder = (OfferHolder) view.getTag(R.id.row_holder);
		}
		
		// Trace: a price value "5 including 4" is shown as "$5 for a credit value of $ 4".
		holder.priceText.setText("$" + items.get(position).getValues()[3].replace("including", "for a credit value of $"));			
		
		// An empty validity value hides the validity line; the text is still set, so it reads " of
		// validity" if the line is shown later.
		if(items.get(position).getValues()[2].isEmpty())
		{
			holder.validityText.setVisibility(View.GONE);
		}
		else
		{
			holder.validityText.setVisibility(View.VISIBLE);
		}
		
		holder.validityText.setText(items.get(position).getValues()[2] + " of validity");
		
		holder.featuresText.setText(formatFeatures(items.get(position).getValues()[0]));
		holder.featuresText.setVisibility(View.GONE);
		
		// The enabled flag is the expanded state. Enabled shows the features and the hide-details
		// label; otherwise the features are hidden and see-more is shown. Both cases keep the
		// underline flag on the action text.
		if(items.get(position).isEnabled())
		{
			holder.featuresText.setVisibility(View.VISIBLE);
			
			holder.actionText.setText(activity.getResources().getString(R.string.hide_details));
			holder.actionText.setPaintFlags(holder.actionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		else
		{
			holder.featuresText.setVisibility(View.GONE);
			
			holder.actionText.setText(activity.getResources().getString(R.string.see_more));
			holder.actionText.setPaintFlags(holder.actionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		
		// The listener reads the position from the view's tag rather than from the captured one,
		// then flips that item's flag. notifyDataSetChanged rebinds every row so the new expanded
		// state is drawn.
		holder.actionText.setTag(position);
		holder.actionText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(items.get((Integer)v.getTag()).isEnabled())
				{
					items.get((Integer)v.getTag()).setEnabled(false);
				}
				else
				{
					items.get((Integer)v.getTag()).setEnabled(true);
				}
				
				notifyDataSetChanged();
			}
		});
		
		// The icon depends on which fixed substring the price value contains. The checks run in
		// order and the first match wins. When none match, the icon is not set in this call.
		if(items.get(position).getValues()[3].contains("3.64"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_200));						
		}
		else if(items.get(position).getValues()[3].contains("27.27"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_1500));
		}
		else if(items.get(position).getValues()[3].contains("68.18"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_3500));
		}
		else if(items.get(position).getValues()[3].contains("15.15"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_1000));
		}
		else if(items.get(position).getValues()[3].contains("22.73"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_1250));
		}
		else if(items.get(position).getValues()[3].contains("45.45"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_2500));
		}
		else if(items.get(position).getValues()[3].contains("9.09"))
		{
			holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.rio_500));						
		}
		
		view.setTag(R.id.offer_index, position);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag holds the zero-based position, and one is added to it. For example,
				// tapping the first row sends offer index 1 to the task.
				final int offerIndex = Integer.parseInt(v.getTag(R.id.offer_index) + "") + 1;

				CardChoiceTask task = new CardChoiceTask(activity, 1, offerIndex, new ThreeArgCallback()
				{
					@Override
					public void handle(Object first, Object second, Object third)
					{
						final AccountDetail detail = (AccountDetail) first;

						// A null detail, null rows or an empty row list all lead to the no-data
						// dialog instead of the preview screen.
						if (detail == null || detail.getRows() == null || detail.getRows().isEmpty())
						{
							showNoDataDialog();
						}
						else
						{
							Intent intent = new Intent(activity, PreviewRechargePhoneActivity.class);
							// The adapter's currency is copied into the detail and also sent as a
							// separate extra. The preview is started for a result with request
							// code 10, so the host activity's onActivityResult receives it.
							detail.setCurrency(currency);
							intent.putExtra("RechargeBean", detail);
							intent.putExtra("counterValueCurrency", currency);

							activity.startActivityForResult(intent, 10);
						}
					}
				});

				task.execute();
			}
		});
		
		return view;
	}
	
	class OfferHolder
	{
		TextView priceText;
		TextView featuresText;
		TextView validityText;
		
		TextView actionText;
		
		ImageView icon;
	}
}
