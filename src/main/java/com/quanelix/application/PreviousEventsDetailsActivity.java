/*
 * Detail screen for one event, passed as the serializable AddressBean extra "event". It maps the
 * bean's fields to the views: the postal code goes to the date text and also serves as the image
 * URI, the formatted fax value joined with the country goes to the venue text, and the website
 * field is rendered as HTML for the description. The image is loaded through Universal Image
 * Loader. On completion its height is scaled to the screen width and the content layout is shown.
 */
package com.quanelix.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreviousEventsDetailsActivity extends GlobalActivity implements OnClickListener {

	Activity activity = this;
	AddressBean event;
	RelativeLayout headerLayout;
	TextView titleText;
	LinearLayout backLayout;
	ImageView backButton;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	ImageView eventImage, secondaryImage;
	TextView dateText;
	TextView venueText;
	TextView descriptionText;
	LinearLayout.LayoutParams imageParams;
	LinearLayout contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events_details);
		loadEventDetails();
	}

	private void loadEventDetails() {
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		// getExtras() is null without extras, so the launcher must put the event in the intent.
		event = (AddressBean) (this.getIntent().getExtras().getSerializable("event"));
		descriptionText = findViewById(R.id.eventDescription);
		titleText = findViewById(R.id.titleText);
		titleText.setText("Events Details");
		headerLayout = findViewById(R.id.detailsHeaderLayout);
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		dateText = findViewById(R.id.eventDate);
		venueText = findViewById(R.id.eventDetails);
		eventImage = findViewById(R.id.eventImage);
		imageParams = (LinearLayout.LayoutParams) eventImage.getLayoutParams();
		backLayout = findViewById(R.id.backLayout);
		backLayout.setVisibility(View.VISIBLE);
		contentLayout = findViewById(R.id.contentLayout);
		secondaryImage = findViewById(R.id.eventImage2);
		secondaryImage.setVisibility(View.INVISIBLE);
		backLayout.setOnClickListener(this);
		
		// Imageloader and options initialization
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton. A second init call is ignored once it has been
		// configured.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		// The same placeholder is shown while loading, on failure and for an empty URI. RGB_565
		// uses two bytes per pixel, and IN_SAMPLE_INT decodes with an integer sample factor.
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.no_image_holder)
				.showImageOnFail(R.drawable.no_image_holder)
				.showImageForEmptyUri(R.drawable.no_image_holder).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		dateText.setText(event.getPostalCode());
		dateText.setVisibility(View.VISIBLE);
		// formatDate returns null when parsing fails, so the text then reads "null @ " followed by
		// the country.
		venueText.setText(formatDate(event.getFax()) + " @ " + event.getCountry());
		venueText.setVisibility(View.VISIBLE);
		AppUtils.isTablet(activity);
		
		String fullDesc = event.getWebsite();
		@SuppressWarnings("deprecation")
		Spanned description = Html.fromHtml(event.getWebsite());
		descriptionText.setText(description);

		
		imageLoader.displayImage(event.getPostalCode(), eventImage, new ImageLoadCallbacks.ImageLoadListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				if (loadedImage!=null) {
					 // Keeps the bitmap's aspect ratio at full screen width. For example, a
					 // 800x600 bitmap on a 1080-wide screen gives 600*1080/800 = 810. Multiplying
					 // before dividing keeps integer precision.
					 imageParams.height = (loadedImage.getHeight()*AppUtils.getScreenWidth(activity))/loadedImage.getWidth();				 
				}
				
				
				// Only a completed load reaches here. A failed or cancelled load leaves the
				// content layout as the layout file set it.
				contentLayout.setVisibility(View.VISIBLE);
				
			}
		});

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both back controls fall through to the same finish call.
		case R.id.backButton:
		case R.id.backLayout:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Converts MM/dd/yyyy into dd MMM yyyy, with the month name in the default locale. On a
	 * ParseException it logs the error and returns null. New formatter instances are built on each
	 * call.
	 */
	public String formatDate(String dateReceived)
	{
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		DateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy");
		String date = null;
        try {
			Date d = dateFormat.parse(dateReceived);
            date = dateFormat2.format(d);
		} catch (ParseException e) {
			HttpUtils.logError(e);
		}
        
		return date;
	}
	
}
