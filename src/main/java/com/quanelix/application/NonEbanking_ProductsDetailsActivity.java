/*
 * Shows the details of one product, passed in as a Section under the intent extra "node2Bean": it
 * themes the screen, loads a header image sized to the screen width, shows at most one of four
 * info rows, and builds a tile for each related product. After that setup, ContentLoadTask fetches
 * the product's HTML by its ID. It shows a progress dialog before the request, posts it off the UI
 * thread, then wraps the HTML in a styled page for the WebView. onClick sends the buttons to the
 * loan simulator, the product link or the APR details screen, all reading the shared productNode.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.quanelix.application.beans.LocalizedLabels;
import com.quanelix.application.beans.ReportBean;
import com.quanelix.application.beans.Section;
import com.quanelix.application.ImageLoadCallbacks.ImageLoadListener;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import org.json.JSONObject;

public class NonEbanking_ProductsDetailsActivity extends GlobalActivity implements View.OnClickListener
{

	/**
	 * Kept as the Context for theme lookups, preferences, intents and image-loader callbacks,
	 * which need an Activity reference from inside anonymous classes.
	 */
	Activity activity = this;

	RelativeLayout mainLayout, headerLayout;

	LinearLayout backLayout;

	TextView titleText, subtitleText, collapsedTitle, loanSimulatorButtonOne, loanSimulatorButtonTwo, websiteLinkOne, websiteLinkTwo,
			websiteLinkThree, websiteLinkFour, aprDetailsButtonOne, aprDetailsButtonTwo;
	;

	View dividerOne, dividerTwo, dividerThree, dividerFour;

	LinearLayout infoRowFirst, infoRowSecond, infoRowThird, infoRowFourth;

	WebView contentWebView;

	/**
	 * productId feeds the content request, and imageUrl is the fallback image for related tiles;
	 * contentHtml is filled by ContentLoadTask.doInBackground and read by its onPostExecute.
	 */
	String productId = "", productTitle = "", imageUrl = "", contentHtml = "";

	ACProgressFlower progressDialog;

	boolean isContentLoaded;

	Section productNode;

	ImageView headerIcon;

	LocalizedLabels relatedItem;

	LinearLayout relatedSection;

	LinearLayout relatedContainer;

	ImageView productImage;

	ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	LinearLayout.LayoutParams imageLayoutParams;

	ReportBean detailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.non_ebanking_products_details_layout);
		initViews();

	}

	private void initViews()
	{
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		// The preference holds a drawable resource id stored as a string; a value that is not
		// numeric makes Integer.parseInt throw and onCreate fails.
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		contentWebView = (WebView) findViewById(R.id.contentWebView);
		collapsedTitle = (TextView) findViewById(R.id.collapsedTitle);

		loanSimulatorButtonOne = (TextView) findViewById(R.id.loanSimulatorButtonOne);
		loanSimulatorButtonOne.setOnClickListener(this);

		websiteLinkThree = (TextView) findViewById(R.id.websiteLinkThree);
		websiteLinkThree.setOnClickListener(this);

		websiteLinkOne = (TextView) findViewById(R.id.websiteLinkOne);
		websiteLinkOne.setOnClickListener(this);

		websiteLinkTwo = (TextView) findViewById(R.id.websiteLinkTwo);
		websiteLinkTwo.setOnClickListener(this);

		aprDetailsButtonOne = (TextView) findViewById(R.id.aprDetailsButtonOne);
		aprDetailsButtonOne.setOnClickListener(this);

		aprDetailsButtonTwo = (TextView) findViewById(R.id.aprDetailsButtonTwo);
		aprDetailsButtonTwo.setOnClickListener(this);

		loanSimulatorButtonTwo = (TextView) findViewById(R.id.loanSimulatorButtonTwo);
		loanSimulatorButtonTwo.setOnClickListener(this);

		websiteLinkFour = (TextView) findViewById(R.id.websiteLinkFour);
		websiteLinkFour.setOnClickListener(this);

		infoRowFirst = (LinearLayout) findViewById(R.id.infoRowFirst);
		infoRowSecond = (LinearLayout) findViewById(R.id.infoRowSecond);
		infoRowThird = (LinearLayout) findViewById(R.id.infoRowThird);
		infoRowFourth = (LinearLayout) findViewById(R.id.infoRowFourth);

		relatedSection = (LinearLayout) findViewById(R.id.relatedSection);

		headerIcon = (ImageView) findViewById(R.id.headerIcon);

		subtitleText = (TextView) findViewById(R.id.subtitleText);

		dividerOne = findViewById(R.id.dividerOne);
		dividerTwo = findViewById(R.id.dividerTwo);
		dividerThree = findViewById(R.id.dividerThree);
		dividerFour = findViewById(R.id.dividerFour);

		headerIcon.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));

		// Each row gets its own getTileDrawable call rather than one shared result.
		infoRowFirst.setBackground(AgeThemeResources.getTileDrawable(activity));
		infoRowSecond.setBackground(AgeThemeResources.getTileDrawable(activity));
		infoRowThird.setBackground(AgeThemeResources.getTileDrawable(activity));
		infoRowFourth.setBackground(AgeThemeResources.getTileDrawable(activity));

		loanSimulatorButtonOne.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLinkThree.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLinkOne.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLinkTwo.setTextColor(AgeThemeResources.getAlertColor(activity));
		aprDetailsButtonOne.setTextColor(AgeThemeResources.getAlertColor(activity));
		aprDetailsButtonTwo.setTextColor(AgeThemeResources.getAlertColor(activity));
		loanSimulatorButtonTwo.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLinkFour.setTextColor(AgeThemeResources.getAlertColor(activity));

		subtitleText.setTextColor(AgeThemeResources.getAlertColor(activity));

		dividerOne.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		dividerTwo.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		dividerThree.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		dividerFour.setBackgroundColor(AgeThemeResources.getAlertColor(activity));

		// The caller must supply extras containing "node2Bean"; every later step in this method,
		// and every onClick branch that reads productNode, depends on it.
		productNode = (Section) getIntent().getExtras().getSerializable("node2Bean");

		if (productNode != null)
		{
			productId = productNode.getId();
			productTitle = productNode.getTitle();
			imageUrl = productNode.getImage();

			mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			backLayout = (LinearLayout) findViewById(R.id.backLayout);
			backLayout.setOnClickListener(this);
			mainLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));

			titleText = (TextView) findViewById(R.id.titleText);
			titleText.setText(productTitle);

			collapsedTitle.setText(productTitle);

			productImage = (ImageView) findViewById(R.id.productImage);

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

			// The header image shows default_img while loading, on failure and for an empty URL;
			// RGB_565 uses two bytes per pixel instead of four.
			displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
					.showImageOnLoading(R.drawable.default_img).showImageOnFail(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
					.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			// Kept as a field so the load callback can resize productImage through the same params
			// object.
			imageLayoutParams = (LinearLayout.LayoutParams) productImage.getLayoutParams();

			imageLoader.displayImage(imageUrl, productImage, displayOptions, new ImageLoadListener()
			{

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{

				}

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
				{
					final Bitmap loadedImage = bitmap;
					if (loadedImage != null)
					{
						// Scale the image height so that it keeps its aspect ratio at full screen width
						int screenWidth = AppUtils.getScreenWidth(activity);
						int oldWidth = loadedImage.getWidth();
						int oldHeight = loadedImage.getHeight();

						// Keeps the aspect ratio at screen width: a 600x300 bitmap on a
						// 1080-pixel-wide screen gives 300*1080/600 = 540. Multiplying before
						// dividing avoids losing precision, and the result is truncated by integer
						// division.
						int newHeight = (oldHeight * screenWidth) / oldWidth;

						imageLayoutParams.height = newHeight;

					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{

				}

			});

			// Picks the row from display mode and extra info: mode "0" with empty extra info hides
			// all rows; mode "0" with extra info shows the second; any other mode shows the third
			// when extra info is empty and the first otherwise. infoRowFourth is hidden in every
			// branch.
			if (productNode.getDisplayMode().equals("0"))
			{
				if (productNode.getExtraInfo().equals(""))
				{
					infoRowFirst.setVisibility(View.GONE);
					infoRowSecond.setVisibility(View.GONE);
					infoRowThird.setVisibility(View.GONE);
					infoRowFourth.setVisibility(View.GONE);
				}
				else
				{
					infoRowFirst.setVisibility(View.GONE);
					infoRowSecond.setVisibility(View.VISIBLE);
					infoRowThird.setVisibility(View.GONE);
					infoRowFourth.setVisibility(View.GONE);
				}

			}
			else
			{

				if (productNode.getExtraInfo().equals(""))
				{
					infoRowFirst.setVisibility(View.GONE);
					infoRowSecond.setVisibility(View.GONE);
					infoRowThird.setVisibility(View.VISIBLE);
					infoRowFourth.setVisibility(View.GONE);
				}
				else
				{
					infoRowFirst.setVisibility(View.VISIBLE);
					infoRowSecond.setVisibility(View.GONE);
					infoRowThird.setVisibility(View.GONE);
					infoRowFourth.setVisibility(View.GONE);
				}

			}

			// From here on, displayOptions uses the stored background image as placeholder, error
			// and empty-URL image for the related tiles. The header load above keeps the options
			// object it was already given.
			int bgImg = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey));
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

			displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
					.showImageOnLoading(bgImg).showImageOnFail(bgImg).showImageForEmptyUri(bgImg).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			relatedContainer = (LinearLayout) findViewById(R.id.relatedContainer);

			// A null list hides the whole related section; an empty list leaves it visible with no
			// tiles.
			if (productNode.getRelatedProducts() == null)
			{
				relatedSection.setVisibility(View.GONE);
			}

			if (productNode.getRelatedProducts() != null)
			{
				for (int i = 0; i < productNode.getRelatedProducts().size(); i++)
				{
					// One tile is inflated per related product and appended to relatedContainer in
					// list order.
					View relatedItemView = LayoutInflater.from(activity).inflate(R.layout.related_item_layout, null);
					TextView tvTitle = (TextView) relatedItemView.findViewById(R.id.tvTitle);
					final ImageView relatedImageView = (ImageView) relatedItemView.findViewById(R.id.relatedImage);

					tvTitle.setText(productNode.getRelatedProducts().get(i).getTitle());

					// Fall back to the product image when the related item has none
					String img = imageUrl;
					// An empty image string falls back to the parent product's imageUrl, and that
					// resolved value is also what gets stored in the tile's tag.
					if (!productNode.getRelatedProducts().get(i).getImage().equals(""))
					{
						img = productNode.getRelatedProducts().get(i).getImage();
					}

					imageLoader.displayImage(img, relatedImageView, displayOptions, new ImageLoadListener()
					{

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{

						}

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
						{
							final View imageView = view;

							// Deferred with post so it runs later on the UI thread, when the
							// view's width and height are read as laid out.
							imageView.post(new Runnable()
							{

								@Override
								public void run()
								{
									// Stretch the title overlay over the loaded image
									int h = imageView.getHeight();
									int w = imageView.getWidth();
									// Relies on related_item_layout placing the image inside a
									// RelativeLayout whose second child (index 1) is the title
									// TextView; changing that structure breaks this cast.
									TextView titleTextView = (TextView) ((RelativeLayout) imageView.getParent()).getChildAt(1);
									// The colour string is parsed as #AARRGGBB, so the first pair
									// sets the overlay's transparency over the image.
									titleTextView.setBackgroundColor(Color.parseColor("#88000000"));
									RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
									params.height = h;
									params.width = w;
								}
							});

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{

						}

					});

					// The tile's id, resolved image and title are stored as view tags, so the
					// click listener reads them from the clicked view rather than from loop
					// variables.
					relatedItemView.setTag(R.id.itemId, productNode.getRelatedProducts().get(i).getId());
					relatedItemView.setTag(R.id.imageUrl, img);
					relatedItemView.setTag(R.id.itemTitle, productNode.getRelatedProducts().get(i).getTitle());

					relatedItemView.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							String itemId = (String) v.getTag(R.id.itemId);
							String title = (String) v.getTag(R.id.itemTitle);
							// This local shadows the imageUrl field and holds the tile's own
							// resolved image.
							String imageUrl = (String) v.getTag(R.id.imageUrl);

							// The related screen receives the extras "id", "title" and "img".
							Intent i = new Intent(activity, Products_Related_Details_Activity.class);
							i.putExtra("id", itemId);
							i.putExtra("title", title);
							i.putExtra("img", imageUrl);
							startActivity(i);

						}
					});

					relatedContainer.addView(relatedItemView);
				}

			}

			// Started last, once productId is set and the views exist, because onPostExecute
			// writes into contentWebView.
			new ContentLoadTask().execute();

		}
		else
		{
			// Without a product the screen cannot render anything, so it shows the connection
			// error and closes.
			AppUtils.showToast(activity, getString(R.string.conn_error_alert));
			finish();
		}
	}

	// Returns the "Content" field of the "d" object, or an empty string when the response has none
	private String parseContent(String response) throws Exception
	{
		// For {"d":{"Content":"<p>Hi</p>"}} this returns "<p>Hi</p>"; for {} it returns "". If "d"
		// exists without "Content", getString throws and the caller logs the error, so contentHtml
		// keeps its previous value ("" at first).
		JSONObject json = new JSONObject(response);
		return json.has("d") ? json.getJSONObject("d").getString("Content") : "";
	}

	class ContentLoadTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				JSONObject contentParams = new JSONObject();
				contentParams.put("ID", productId);
				// "content-type" is sent as a field of the JSON body next to the ID.
				contentParams.put("content-type", "application/json");

				String content = HttpUtils.postJsonSecure(contentParams, "https://www.bank.example/MobileAppWebService.asmx/GetProductContentsJSON");

				// Runs on the background thread; the parsed HTML goes through the field rather
				// than the return value, and onPostExecute reads it later on the UI thread.
				contentHtml = parseContent(content);
			}
			catch (Exception e)
			{
				// Any request or parse failure is only logged, so the page is still built with
				// whatever contentHtml holds.
				HttpUtils.logError(e);
			}

			// The result is not used; onPostExecute reads contentHtml instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			try
			{

				// The body default is "medium", raised to "x-large" on tablets.
				String fontSize = "medium";

				if (AppUtils.isTablet(activity))
				{
					fontSize = "x-large";
				}

				if (AppUtils.isTablet(activity))
				{
					// Inline 12px sizes in the server HTML are enlarged on tablets only; on phones
					// the pattern is replaced by the same text, so those sizes stay at 12px.
					contentHtml = contentHtml.replaceAll("font-size: 12px;", "font-size: x-large;");
				}
				else
				{
					contentHtml = contentHtml.replaceAll("font-size: 12px;", "font-size: 12px;");
				}

				String webviewContent = "<html><head>"
						+ "<style type=\"text/css\">"
						+ "@font-face {" + "font-family: MyFont;" + "src: url(\"file:///android_asset/regular.otf\")" + "}" + "body {"
						+ "font-family: MyFont;" + "font-size: " + fontSize + ";" + "}" + "</style></head>" + "<body>" + contentHtml + "</body></html>";

				// Loaded with a null base URL and "about:blank" as the history URL, so the page
				// has no site origin for relative links.
				contentWebView.loadDataWithBaseURL(null, webviewContent, "text/html", "utf-8", "about:blank");

				// The dialog is dismissed only while the activity is not finishing.
				if (!activity.isFinishing())
				{
					progressDialog.dismiss();
				}
			}
			catch (Exception e)
			{
				HttpUtils.logError(e);
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{

				// The dialog is created only when a network is available; otherwise a toast is
				// shown, and the background request still runs.
				if (AppUtils.isNetworkAvailable(activity))
				{
					progressDialog = ProgressHelper.showProgress(activity);
				}
				else
				{
					AppUtils.showNoInternetToast(activity);
				}
			}
			catch (Exception e)
			{
				HttpUtils.logError(e);
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.backLayout:
				finish();
				break;

			// Both simulator buttons open LoanSimulatorsActivity the same way, with the header
			// hidden and request code 2222 for the returned result.
			case R.id.loanSimulatorButtonOne:
				Intent loanSimulatorIntent = new Intent(activity, LoanSimulatorsActivity.class);
				loanSimulatorIntent.putExtra("isFromProducts", true);
				loanSimulatorIntent.putExtra("isHeaderVisible", false);
				startActivityForResult(loanSimulatorIntent, 2222);
				break;

			case R.id.loanSimulatorButtonTwo:
				Intent simulatorIntent = new Intent(activity, LoanSimulatorsActivity.class);
				simulatorIntent.putExtra("isFromProducts", true);
				simulatorIntent.putExtra("isHeaderVisible", false);
				startActivityForResult(simulatorIntent, 2222);
				break;

			// All four link buttons open productNode's link with ACTION_VIEW when it is non-null
			// and non-empty; otherwise they show a "link not available" toast.
			case R.id.websiteLinkOne:
				if (productNode.getLink() != null && !productNode.getLink().equals(""))
				{
					Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productNode.getLink()));
					startActivity(websiteIntent);
				}
				else
				{
					AppUtils.showToast(activity, getString(R.string.link_not_available));
				}

				break;

			case R.id.websiteLinkTwo:
				if (productNode.getLink() != null && !productNode.getLink().equals(""))
				{
					Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productNode.getLink()));
					startActivity(websiteIntent);
				}
				else
				{
					AppUtils.showToast(activity, getString(R.string.link_not_available));
				}

				break;

			case R.id.websiteLinkThree:
				if (productNode.getLink() != null && !productNode.getLink().equals(""))
				{
					Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productNode.getLink()));
					startActivity(websiteIntent);
				}
				else
				{
					AppUtils.showToast(activity, getString(R.string.link_not_available));
				}
				break;

			case R.id.websiteLinkFour:
				if (productNode.getLink() != null && !productNode.getLink().equals(""))
				{
					Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productNode.getLink()));
					startActivity(websiteIntent);
				}
				else
				{
					AppUtils.showToast(activity, getString(R.string.link_not_available));
				}
				break;

			// Both APR buttons pass the product's id and image from productNode, along with the
			// title read in initViews.
			case R.id.aprDetailsButtonOne:
				Intent aprIntentOne = new Intent(activity, APR_Products_Details_Activity.class);
				aprIntentOne.putExtra("id", productNode.getId());
				aprIntentOne.putExtra("image", productNode.getImage());
				aprIntentOne.putExtra("title", productTitle);
				startActivity(aprIntentOne);
				break;

			case R.id.aprDetailsButtonTwo:
				Intent aprIntentTwo = new Intent(activity, APR_Products_Details_Activity.class);
				aprIntentTwo.putExtra("id", productNode.getId());
				aprIntentTwo.putExtra("image", productNode.getImage());
				aprIntentTwo.putExtra("title", productTitle);
				startActivity(aprIntentTwo);
				break;

			default:
				break;

		}

	}

}
