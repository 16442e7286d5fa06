/*
 * Shows the detail screen for one product passed in the launching intent as a serialized
 * SubSection under the "bean" extra. initViews themes the views, picks which single action tile to
 * show from the bean's type and subtitle, and builds one tappable row per entry in getLabels(). It
 * then starts ContentLoadTask: onPreExecute shows a progress dialog, doInBackground posts the
 * product id to the web service and fills contentHtml through parseContent, and onPostExecute
 * wraps that HTML in a styled page inside the WebView. onClick routes the back, simulator, website
 * and APR links to other screens. productId, contentHtml and progressDialog are fields shared
 * between initViews and the task, so the task is only started after productId has been copied from
 * the bean.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.beans.ReportBean;
import com.quanelix.application.beans.LocalizedLabels;
import com.quanelix.application.beans.SubSection;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import org.json.JSONObject;

public class NonEbanking_ProductsDetailsActivity2 extends GlobalActivity implements View.OnClickListener {
	RelativeLayout contentLayout, rootLayout;
	LinearLayout backLayout, relatedContainer, relatedSection;
	WebView contentWebView;
	ACProgressFlower progressDialog;
	ImageLoader imageLoader;
	SubSection productBean;
	LocalizedLabels relatedBean;
	ReportBean extraBean;
	Activity activity = this;
		
	TextView titleView, descriptionText, headerTitle, websiteLink1, websiteLink2, websiteLink3, websiteLink4;
	TextView simulatorLink1, simulatorLink2, aprLink1, aprLink2;
	ImageView headerImage;
	LinearLayout calculatorLayout, applyButtonLayout, contactLayout, infoLayout;
	
	View divider1, divider2, divider3, divider4;
	
	boolean isDataLoaded = false;
	
	/**
	 * productId, productTitle and productImage are copied from the bean in initViews; contentHtml
	 * stays "" unless the fetch and parse succeed, and onPostExecute picks its branch on that.
	 */
	String productId = "", productTitle = "", productImage = "", contentHtml = "";
	
    	/**
    	 * Built once in initViews and shared by every related row's image load.
    	 */
    	private DisplayImageOptions imageOptions;

	

	
	/**
	 * Expects a JSON object whose "d" member is an object with a string "Content", and returns
	 * that string, e.g. {"d":{"Content":"<p>Hi</p>"}} gives "<p>Hi</p>". A response without "d"
	 * gives "". Malformed JSON or a missing "Content" throws to the caller, where doInBackground
	 * logs it and contentHtml keeps its old value.
	 */
	private String parseContent(String response) throws Exception {
		String content = "";
		try {
			JSONObject rootObj = new JSONObject(response);
			
			if (rootObj.has("d")) {
				JSONObject objectsObj = rootObj.getJSONObject("d");
				
				content = objectsObj.getString("Content");
				
				return content;
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		return content;
	}
	
	/**
	 * Must run after setContentView, since every lookup below depends on the inflated layout.
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		// The background is stored in preferences as a resource id in decimal text, so it is
		// parsed back to an int here; a non-numeric value would throw NumberFormatException out of
		// onCreate.
		rootLayout.setBackgroundResource(
				Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		
		
		contentWebView = (WebView) findViewById(R.id.webView);
		
		headerTitle = (TextView) findViewById(R.id.headerTitle);
		// The header title is hidden, though its text is still set once the bean is read.
		headerTitle.setVisibility(View.GONE);
		
		simulatorLink1 = (TextView) findViewById(R.id.simulatorLink1);
		simulatorLink1.setOnClickListener(this);
		
		websiteLink1 = (TextView) findViewById(R.id.websiteLink1);
		websiteLink1.setOnClickListener(this);
		
		websiteLink3 = (TextView) findViewById(R.id.websiteLink3);
		websiteLink3.setOnClickListener(this);
		
		websiteLink4 = (TextView) findViewById(R.id.websiteLink4);
		websiteLink4.setOnClickListener(this);
		
		aprLink1 = (TextView) findViewById(R.id.aprLink1);
		aprLink1.setOnClickListener(this);
		
		aprLink2 = (TextView) findViewById(R.id.aprLink2);
		aprLink2.setOnClickListener(this);
		
		simulatorLink2 = (TextView) findViewById(R.id.simulatorLink2);
		simulatorLink2.setOnClickListener(this);
		
		websiteLink2 = (TextView) findViewById(R.id.websiteLink2);
		websiteLink2.setOnClickListener(this);
		
		applyButtonLayout = (LinearLayout) findViewById(R.id.applyButtonLayout);
		
		calculatorLayout = (LinearLayout) findViewById(R.id.calculatorLayout);
		
		contactLayout = (LinearLayout) findViewById(R.id.contactLayout);
		
		infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
		
		relatedSection = (LinearLayout) findViewById(R.id.relatedSection);
		
		headerImage = (ImageView) findViewById(R.id.headerImage);
		
		descriptionText = (TextView) findViewById(R.id.descriptionText);
		
		divider2 = findViewById(R.id.divider2);
		divider3 = findViewById(R.id.divider3);
		divider4 = findViewById(R.id.divider4);
		divider1 = findViewById(R.id.divider1);
		
		
		// Theme-dependent drawables and the accent colour from AgeThemeResources are applied to
		// the header image, the four action tiles, every link, the description and the dividers.
		headerImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
		applyButtonLayout.setBackground(AgeThemeResources.getTileDrawable(activity));
		calculatorLayout.setBackground(AgeThemeResources.getTileDrawable(activity));
		contactLayout.setBackground(AgeThemeResources.getTileDrawable(activity));
		infoLayout.setBackground(AgeThemeResources.getTileDrawable(activity));
		simulatorLink1.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLink1.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLink3.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLink4.setTextColor(AgeThemeResources.getAlertColor(activity));
		aprLink1.setTextColor(AgeThemeResources.getAlertColor(activity));
		aprLink2.setTextColor(AgeThemeResources.getAlertColor(activity));
		simulatorLink2.setTextColor(AgeThemeResources.getAlertColor(activity));
		websiteLink2.setTextColor(AgeThemeResources.getAlertColor(activity));
		descriptionText.setTextColor(AgeThemeResources.getAlertColor(activity));
		divider1.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		divider2.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		divider3.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		divider4.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
		
		
		// A null bean falls through to the else branch at the end, which toasts an error and
		// finishes the activity.
		productBean = (SubSection)getIntent().getExtras().getSerializable("bean");
		
		if (productBean != null) {
			productId = productBean.getId();
			productTitle = productBean.getTitle();
			productImage = productBean.getImageUrl();
		
			contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
			
			backLayout = (LinearLayout) findViewById(R.id.backLayout);
			backLayout.setOnClickListener(this);
			
			titleView = (TextView) findViewById(R.id.titleView);
			titleView.setText(productTitle);
			headerTitle.setText(productTitle);
			
			// Exactly one of the four tiles is left visible: type "0" shows the info tile when the
			// subtitle is empty, else the calculator tile; any other type shows the contact tile
			// when the subtitle is empty, else the apply tile. For example, type "1" with subtitle
			// "x" shows only the apply button.
			if (productBean.getType().equals("0")) {
				if (productBean.getSubtitle().equals("")) {
					applyButtonLayout.setVisibility(View.GONE);
					calculatorLayout.setVisibility(View.GONE);
					contactLayout.setVisibility(View.GONE);
					infoLayout.setVisibility(View.VISIBLE);
				} else {
					applyButtonLayout.setVisibility(View.GONE);
					calculatorLayout.setVisibility(View.VISIBLE);
					contactLayout.setVisibility(View.GONE);
					infoLayout.setVisibility(View.GONE);
				}
			} else {
				if (productBean.getSubtitle().equals("")) {
					applyButtonLayout.setVisibility(View.GONE);
					calculatorLayout.setVisibility(View.GONE);
					contactLayout.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.GONE);
				} else {
					applyButtonLayout.setVisibility(View.VISIBLE);
					calculatorLayout.setVisibility(View.GONE);
					contactLayout.setVisibility(View.GONE);
					infoLayout.setVisibility(View.GONE);
				}
				
			}
			//Image Loader stuff
	       	
	       	 int defaultImage = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)); 
	       	 
	       	imageLoader = ImageLoader.getInstance();

	      	ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
	      	imageLoader.init(config);

	      	// IN_SAMPLE_INT downsampling and RGB_565 (two bytes per pixel) keep bitmaps small, and
	      	// images are cached in memory and on disk so revisiting rows does not refetch them.
	      	imageOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheInMemory(true)
					.showImageOnLoading(defaultImage)
					.showImageOnFail(defaultImage)
					.showImageForEmptyUri(defaultImage)
					.cacheOnDisk(true)
	                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();;
			
			relatedContainer = (LinearLayout) findViewById(R.id.relatedContainer);
			
			// Only a null list hides the section; an empty list leaves it visible with no rows.
			if (productBean.getLabels() == null) relatedSection.setVisibility(View.GONE);
			
			//inserting items in dynamically created views
			if (productBean.getLabels() != null) {
			
			  // One inflated row per label: the title comes from getBody and the image from
			  // getPrimaryButton.
			  for (int i = 0; i < productBean.getLabels().size(); i++) {
					
					final View relatedView = LayoutInflater.from(activity).inflate(R.layout.item_related_products, null);
					final TextView titleView = (TextView) relatedView.findViewById(R.id.relatedTitle);
					final ImageView relatedImage = (ImageView) relatedView.findViewById(R.id.relatedImage);
					
					titleView.setText(productBean.getLabels().get(i).getBody());
					
					String url = productImage;
					
					// An empty primary-button value falls back to the product's own image, so a
					// label with "" shows the product picture.
					if (!productBean.getLabels().get(i).getPrimaryButton().equals("")) url = productBean.getLabels().get(i).getPrimaryButton();
					
					
					imageLoader.displayImage(url, relatedImage, imageOptions, new ImageLoadCallbacks.ImageLoadListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
					    //Using post to make sure the values will be calculated
						    view.post(new Runnable(){
						        @Override
						        public void run() {
						            // Here you can get the size!
						        	int height = view.getHeight();
									int width = view.getWidth();
									
									// Relies on the image's parent being a RelativeLayout whose
									// child at index 1 is the title TextView; the title gets a
									// semi-transparent black background and is sized to the image
									// so it overlays it.
									TextView titleTextView =(TextView)((RelativeLayout) view.getParent()).getChildAt(1);
									titleTextView.setBackgroundColor(Color.parseColor("#88000000"));
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
									params.height = height;
									params.width = width;
						        }
						    });
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
					
					// The id, image URL and title are stored as tags so the click listener reads
					// them back from the tapped view.
					relatedView.setTag(R.id.tagRelatedId, productBean.getLabels().get(i).getSubheadline());
					relatedView.setTag(R.id.tagRelatedImage, url);
					relatedView.setTag(R.id.tagRelatedTitle, productBean.getLabels().get(i).getBody());
									
					relatedView.setOnClickListener(new View.OnClickListener() {
						 
						@Override
						public void onClick(View v) {
		
							String id = (String) v.getTag(R.id.tagRelatedId);
							String title = (String) v.getTag(R.id.tagRelatedTitle);
							String img = (String) v.getTag(R.id.tagRelatedImage);
							
							// The related screen receives the row's data under the extras "id",
							// "title" and "img".
							Intent intent = new Intent(activity, Products_Related_Details_Activity.class);
							intent.putExtra("id",id);
							intent.putExtra("title", title);
							intent.putExtra("img", img);
							startActivity(intent);
						}
					});
					
					relatedContainer.addView(relatedView);
				}
			}
			
	        
	        // Runs asynchronously; initViews returns before the content arrives.
	        new ContentLoadTask().execute();
		} else {
			AppUtils.showToast(activity, getString(R.string.error_occurred));
			finish();
		}
	}
	
	
	 /**
	  * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker; the
	  * result parameter is always null, and the HTML travels through the contentHtml field
	  * instead.
	  */
	 class ContentLoadTask extends AsyncTask<Void, Void, String> {
		  
	    	@Override
			protected String doInBackground(Void... params) {
				try {
					JSONObject jObj = new JSONObject();
					
					// The request body carries the product id under "ID" and a "content-type"
					// entry, and is posted through HttpUtils.postJsonSecure.
					jObj.put("ID", productId);
					jObj.put("content-type", "application/json");
					
					String response = HttpUtils.postJsonSecure(jObj, 
							"https://www.bank.example/MobileAppWebService.asmx/GetProductContentsJSON");
					
					// Any network or parse failure is logged and leaves contentHtml as it was,
					// which sends onPostExecute down its empty-content path.
					contentHtml = parseContent(response);
				} catch (Exception ex) {
					HttpUtils.logError(ex);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				try {
					
					// Tablets get "x-large" as the page's base font size, everything else
					// "medium"; it is placed in the body rule of the generated stylesheet.
					String fontSize = "medium";
					
					if (AppUtils.isTablet(activity)) fontSize = "x-large";
					
					if (AppUtils.isTablet(activity)) {
						// Inline "font-size: 12px;" declarations in the served HTML are rewritten
						// to x-large on tablets so they match the larger base size.
						contentHtml = contentHtml.replaceAll("font-size: 12px;", "font-size: x-large;");
					}
					else contentHtml = contentHtml.replaceAll("font-size: 12px;", "font-size: 12px;");
					
					// Non-empty content is wrapped in a page whose @font-face loads regular.otf
					// from the app's assets and applies it to the body; it is loaded with a null
					// base URL and about:blank as the history URL.
					if (!contentHtml.equals("")) {
						contentWebView.loadDataWithBaseURL(
								null,
								"<html><head><style type=\"text/css\">"
										+ "@font-face {" + "font-family: MyFont;"
										+ "src: url(\"file:///android_asset/regular.otf\")" + "}"
										+ "body {" + "font-family: MyFont;"
										+ "font-size: " + fontSize + ";" + "}" + "</style></head>"
								+ "<body>" + contentHtml + "</body></html>", "text/html",
								"utf-8", "about:blank");
					}  else {
						// With no content, the styled page is still loaded when the bean has a
						// simulator; otherwise the WebView is left untouched.
						if (productBean.getSimulator() != null) {
							productBean.getSimulator();
							
							String content = contentHtml;
							
							if (AppUtils.isTablet(activity)) content = contentHtml.replaceAll("font-size: 12px;", "font-size: x-large;");
							else content = contentHtml.replaceAll("font-size: 12px;", "font-size: 12px;");
							
							contentWebView.loadDataWithBaseURL(
									null,
									"<html><head><style type=\"text/css\">"
											+ "@font-face {" + "font-family: MyFont;"
											+ "src: url(\"file:///android_asset/regular.otf\")" + "}"
											+ "body {" + "font-family: MyFont;"
											+ "font-size: " + fontSize + ";" + "}"
											 + "</style></head>"
									+ "<body>" + content + "</body></html>", "text/html",
									"utf-8", "about:blank");
						}
					}
					
					
					// Dismissal is skipped when the activity is already finishing, for example
					// after the back button was tapped during the load.
					if (!activity.isFinishing()) progressDialog.dismiss();
				} catch (Exception ex) {
					HttpUtils.logError(ex);
				}
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				try {
					// Without a network only a toast is shown, no dialog is created, and
					// doInBackground still runs.
					if (AppUtils.isNetworkAvailable(activity)) {
						progressDialog = ProgressHelper.showProgress(activity);
					} else AppUtils.showNoInternetToast(activity);
				} catch (Exception ex) {
					HttpUtils.logError(ex);
				}
			}
		}

	/**
	 * The layout must be set before initViews looks up its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_non_ebanking_products_details2);
		
		initViews();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			
			break;
			
		// Both simulator links open LoanSimulatorsActivity with the same extras, marking it as
		// opened from products with its header hidden.
		case R.id.simulatorLink1:
			intent = new Intent(activity, LoanSimulatorsActivity.class);
			intent.putExtra("isFromProducts", true);
			intent.putExtra("isHeaderVisible", false);
			startActivityForResult(intent, 2222);
			break;
			
		case R.id.simulatorLink2:
			intent = new Intent(activity, LoanSimulatorsActivity.class);
			intent.putExtra("isFromProducts", true);
			intent.putExtra("isHeaderVisible", false);
			startActivityForResult(intent, 2222);
			break;
			
		// All four website links behave the same: a non-empty website opens in an external viewer
		// via ACTION_VIEW, a null or empty one shows a "site unavailable" toast.
		case R.id.websiteLink1:
			if (productBean.getWebsite() != null && !productBean.getWebsite().equals("")) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(productBean.getWebsite())));
			} else AppUtils.showToast(activity, getString(R.string.site_unavailable));
			
			break;

		case R.id.websiteLink2:
			if (productBean.getWebsite() != null && !productBean.getWebsite().equals("")) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(productBean.getWebsite())));
			} else AppUtils.showToast(activity, getString(R.string.site_unavailable));
			
			break;
			
		case R.id.websiteLink3:
			if (productBean.getWebsite() != null && !productBean.getWebsite().equals("")) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(productBean.getWebsite())));
			} else AppUtils.showToast(activity, getString(R.string.site_unavailable));
			
			break;
			
		case R.id.websiteLink4:
			if (productBean.getWebsite() != null && !productBean.getWebsite().equals("")) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(productBean.getWebsite())));
			} else AppUtils.showToast(activity, getString(R.string.site_unavailable));
			
			break;
			
		// Both APR links open APR_Products_Details_Activity with the product's id, image URL and
		// title.
		case R.id.aprLink1:
			intent = new Intent(activity, APR_Products_Details_Activity.class);
			intent.putExtra("id", productBean.getId());
			intent.putExtra("image", productBean.getImageUrl());
			intent.putExtra("title", productTitle);
			startActivity(intent);
			break;
			
		case R.id.aprLink2:
			intent = new Intent(activity, APR_Products_Details_Activity.class);
			intent.putExtra("id", productBean.getId());
			intent.putExtra("image", productBean.getImageUrl());
			intent.putExtra("title", productTitle);
			startActivity(intent);
			break;
			
		}
	}

	
	
	
}
