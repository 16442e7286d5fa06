/*
 * Shows one news article. initViews reads the link, title, date, image link, push flag and id from
 * the intent extras, binds the views, sets up the shared ImageLoader and then calls loadContent.
 * Normally the WebView loads the news link directly; with push flag "1", a NewsLoadTask fetches
 * XML for the id in the background, parses it with ContentXmlHandler and renders the parsed HTML
 * with a bundled font. Both paths load the header image and scale its view to the screen width.
 * Sharing draws the image container into a bitmap for ImageUploadTask once storage permissions are
 * granted.
 */
package com.quanelix.application;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quanelix.application.asyncs.ImageUploadTask;
import com.quanelix.application.handlers.ContentXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsDetailsActivity extends GlobalActivity implements View.OnClickListener {
	ImageView newsImage,shareButton;
	LinearLayout.LayoutParams newsImageParams;
	RelativeLayout headerLayout;
	/**
	 * Refers to this activity and serves as the Context inside the anonymous listeners and the
	 * inner task, where "this" means another object.
	 */
	Activity activity = NewsDetailsActivity.this;
	/**
	 * Activity-level dialog created in onCreate; loadContent dismisses it at once on the push
	 * path, or when the WebView finishes loading the link.
	 */
	ACProgressFlower progressDialog;
	TextView titleView, dateView, headerTitle;
	LinearLayout backButtonLayout,imageContainer;
	WebView webView;
	/**
	 * All of these come from intent extras in initViews; pushFlag "1" selects the XML path and
	 * newsId names the page to fetch.
	 */
	String newsLink, newsTitle, newsDate,newsId,pushFlag;
	String newsImageLink;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	ImageView hiddenImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_details);
		try {
			// Shown before initViews because loadContent dismisses this dialog on both of its
			// paths.
			progressDialog = ProgressHelper.showProgress(NewsDetailsActivity.this);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		initViews();
		
		
	}
	/*-------------------------loading blog Open task ---------------------------*/
	class NewsLoadTask extends AsyncTask<Void, Void, String> {
		/**
		 * The task's own dialog, separate from the activity's; onPreExecute opens it and
		 * onPostExecute or the page-finished callback closes it.
		 */
		ACProgressFlower progressDialog;
		

		/**
		 * Filled by the SAX parse on the background thread and read on the UI thread in
		 * onPostExecute for errorId, errorMsg and content.
		 */
		ContentXmlHandler contentHandler;

		@Override
		protected String doInBackground(Void... params) {

			try {
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = parserFactory.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				// External entities are not resolved
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				 URL rssUrl;
				// With push flag "1" the URL is the content endpoint with newsId as pageid;
				// loadContent starts this task only in that case.
				if (pushFlag != null && pushFlag.equals("1")) {
					 rssUrl = new URL("https://www.mobilebank.example/mobile-app/getcontent.aspx?pageid="+ newsId);
				} else {
					 rssUrl = new URL(newsLink);
				}
				contentHandler = new ContentXmlHandler();
				xmlReader.setContentHandler(contentHandler);
				InputSource inSource = new InputSource(rssUrl.openStream());

				// The parser streams the response into contentHandler; any exception is logged,
				// and the result stays null because onPostExecute reads the handler, not the
				// return value.
				xmlReader.parse(inSource);
			} catch (Exception e) {
				HttpUtils.logError(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			try {

				// A non-empty errorId means the feed reported an error; the progress dialog is
				// dismissed, only its message is shown and no content is rendered.
				if (!contentHandler.errorId.equals("")) {
					progressDialog.dismiss();

					// Both branches show errorMsg as a toast, so "ERR" and any other error code
					// are handled alike.
					if (contentHandler.errorId.equals("ERR")) {
						AppUtils.showToast(activity, contentHandler.errorMsg);
					}else {
						AppUtils.showToast(activity, contentHandler.errorMsg);
					}

				} else {
					titleView.setText(newsTitle);
					dateView.setText(newsDate);

					boolean isTablet = AppUtils.isTablet(activity);
					// Wraps the parsed content in a page that declares regular.otf from the app
					// assets as the body font, with x-large text on tablets and medium text
					// elsewhere, justified.
					String formattedHtml = "<html><body><head><style type=\"text/css\">" + "@font-face {"
							+ "    font-family: MyFont;" + "    src: url(\"file:///android_asset/regular.otf\")"
							+ "}" + "body {" + "    font-family: MyFont;" + "    font-size: "
							+ (isTablet ? "x-large" : "medium") + ";" + "    text-align: justify;" + "}"
							+ "</style></head>" + contentHandler.content + "</body></html>";

					Html.fromHtml(contentHandler.content);

					WebSettings settings = webView.getSettings();
					settings.setDefaultFontSize(14);

					settings.setJavaScriptEnabled(true);
					webView.getSettings().setDomStorageEnabled(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

					// Loads the built markup as UTF-8 text/html with an empty base URL instead of
					// fetching a page.
					webView.loadDataWithBaseURL("", formattedHtml, "text/html", "utf-8", null);
					webView.setWebViewClient(new WebViewClient() {

						@Override
						public void onLoadResource(WebView view, String url) {

						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							// tel links open the dialer, and http or https links open an external
							// viewer. mailto links are consumed with no action. Returning true
							// keeps each of these out of the WebView, and any other scheme returns
							// false so the WebView loads it.
							if (url.startsWith("tel:")) {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
								startActivity(intent);
								return true;
							} else if (url.startsWith("http:") || url.startsWith("https:")) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								return true;
							} else if (url.startsWith("mailto:")) {

								return true;
							}

							return false;
						}

						@Override
						public void onPageFinished(WebView view, String url) {

							// Skips the dismiss while the activity is finishing, since the window
							// may already be going away.
							if (!activity.isFinishing()) {
								progressDialog.dismiss();
							}

						}

					});
				
					
					
				}
			} catch (Exception e) {
				// On any failure while rendering, the dialog is closed, and a link ending in "pdf"
				// is handed to an external viewer with ACTION_VIEW.
				progressDialog.dismiss();
				if (newsLink != null && newsLink.endsWith("pdf")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(newsLink));
					startActivity(i);
				}
				HttpUtils.logError(e);
				// Returning here skips the header image load.
				return;
			}
			
			
			try {
				// Runs only after the content step succeeds; the listener reacts only to a
				// completed load.
				imageLoader.displayImage(newsImageLink, newsImage, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						
						if (loadedImage!=null) {
							// Keeps the aspect ratio at full screen width: a 600×400 bitmap on a
							// 1080-pixel-wide screen gives 400*1080/600 = 720. Integer
							// multiplication happens before division, so the fraction is truncated
							// only once.
							newsImageParams.height= loadedImage.getHeight()*AppUtils.getScreenWidth(activity)/loadedImage.getWidth();
						}
						
						imageContainer.setVisibility(View.VISIBLE);
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
					
				});
			} catch (Exception  e) {
			}
			

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try {
				// Runs on the UI thread before doInBackground starts, so the dialog shows while
				// the download runs.
				progressDialog = ProgressHelper.showProgress(activity);
			} catch (Exception e) {
				HttpUtils.logError(e);
			}

		}
	}

	/*---------------------------Initializing views-------------------------*/
	private void initViews() {

		shareButton=(ImageView)findViewById(R.id.share_button);
		shareButton.setImageResource(R.drawable.ic_share_reg);
		shareButton.setOnClickListener(this);
		// Requires the intent to carry extras; getExtras() returns null otherwise, and each
		// getString call here would throw.
		newsLink = getIntent().getExtras().getString("news_link");
		
		newsImageLink=getIntent().getExtras().getString("news_img_link");

		newsTitle = getIntent().getExtras().getString("news_title");

		newsDate = getIntent().getExtras().getString("news_date");

		pushFlag = getIntent().getExtras().getString("push");

		newsId = getIntent().getExtras().getString("newsid");


		webView = (WebView) findViewById(R.id.webview);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("News Details");
	
		headerLayout= (RelativeLayout) findViewById(R.id.headerLayout);
		// The stored preference string is parsed as a drawable resource id; a missing or
		// non-numeric value makes parseInt throw NumberFormatException.
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));
		
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();  
		// Places the header title to the right of the back button layout.
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.back_button_layout);
		headerTitle.setLayoutParams(titleParams);
		
		titleView = (TextView) findViewById(R.id.blog_title_textView);
		dateView = (TextView) findViewById(R.id.blog_date_textView);

		newsImage= (ImageView)findViewById(R.id.blog_image);
		
		newsImageParams = (LinearLayout.LayoutParams) newsImage.getLayoutParams();

		backButtonLayout = (LinearLayout) findViewById(R.id.back_button_layout);
		backButtonLayout.setVisibility(View.VISIBLE);

		imageContainer=(LinearLayout)findViewById(R.id.image_layout);
		imageContainer.setVisibility(View.VISIBLE);
		
		hiddenImage=(ImageView)findViewById(R.id.hiddentImage);
		hiddenImage.setVisibility(View.GONE);
		backButtonLayout.setOnClickListener(this);

		// imageLoader initialization
		imageLoader=ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton and must be initialised before displayImage is
		// called in loadContent or in the task.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		// Uses one placeholder for the loading, failed and empty-URI states, caches in memory and
		// on disk, and decodes to RGB_565.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).showImageOnLoading(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		loadContent();
	}
	private void loadContent() {
		try {
			titleView.setText(newsTitle);
			dateView.setText(newsDate);

			AppUtils.isTablet(activity);
			
			WebSettings settings = webView.getSettings();
			settings.setDefaultFontSize(14);

			settings.setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			String link="";
			
			// When opened with push flag "1", NewsLoadTask reads the page built from newsId into
			// the article, with its own progress dialog; the news_link extra is not used.
			if (pushFlag != null && pushFlag.equals("1")) {
				// The push path closes the activity dialog because NewsLoadTask shows its own, and
				// returns early so that the task alone renders the content and loads the image.
				progressDialog.dismiss();
				new NewsLoadTask().execute();
				return;
			} else {
				link=newsLink;
			}
			// Loads newsLink straight into the WebView; a null newsLink falls into the catch block
			// below.
			webView.loadUrl(link);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onLoadResource(WebView view, String url) {

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
						return true;
					} else if (url.startsWith("http:") || url.startsWith("https:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					} else if (url.startsWith("mailto:")) {
						
						return true;
					}

					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {

					// Closes the dialog opened in onCreate once the linked page finishes loading.
					progressDialog.dismiss();

				}

			});
		} catch (Exception e) {
			// Same pdf fallback as in the task: if the WebView setup fails, a link ending in "pdf"
			// opens in an external viewer.
			if (newsLink != null && newsLink.endsWith("pdf")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(newsLink));
				startActivity(i);
			}
			HttpUtils.logError(e);
			return;
		}
		
		try {
			// Same load and height scaling as in NewsLoadTask, used for the direct-link path.
			imageLoader.displayImage(newsImageLink, newsImage, new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					if (loadedImage!=null) {
						newsImageParams.height= loadedImage.getHeight()*AppUtils.getScreenWidth(activity)/loadedImage.getWidth();
					}
					
					imageContainer.setVisibility(View.VISIBLE);
					
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
				
			});
		} catch (Exception  e) {
		}
		
	}
	/**
	 * Does nothing until the image container has been laid out, because createBitmap needs a
	 * non-zero width and height. The container is drawn into a same-sized ARGB_8888 bitmap and
	 * uploaded, and the returned Uri goes to AppUtils.shareImage with the chooser title. If
	 * sharing fails, the share button is enabled again.
	 */
	void shareNews()
	{
		if(imageContainer.getWidth()!=0&&imageContainer.getHeight()!=0){
			Bitmap b=Bitmap.createBitmap(imageContainer.getWidth(),imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas c=new Canvas(b);
			imageContainer.draw(c);
			new ImageUploadTask(activity,b,new ImageUploadTask.UploadCallback() {

				@Override
				public void onUploaded(Uri result) {
					boolean shared=AppUtils.shareImage(activity, result, "Share News", 100);
					if (!shared) {
						shareButton.setEnabled(true);
					}
				}
			}).execute();
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		
		// The back button finishes the activity; the share button shares only when permissions
		// allow it.
		switch (v.getId()) {

		case R.id.back_button_layout: {

			finish();
		}
			break;
			
		case R.id.share_button: {
			// Both write and read storage permissions must be granted; if either is missing, a
			// request is made, and the result arrives in onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
				shareNews();
			}else {
				HttpUtils.requestStoragePermission(activity);
			}
		}
			break;

		default:
			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, 
	String permissions[], int[] grantResults) {
	switch (requestCode) {
	// Handles request code 444. The first denied entry shows a toast and stops; if every entry is
	// granted, the share runs first and the granted toast follows.
	case 444: {
	// If request is cancelled, the result arrays are empty.
	if (grantResults.length > 0) {
	for (int i = 0; i < grantResults.length; i++) {

	if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
		AppUtils.showToast(activity, getString(R.string.permission_denied));
		return;
	}
	}
	shareNews();
	AppUtils.showToast(activity, getString(R.string.permission_granted));
	} else {
		// Empty result arrays mean the request was cancelled, which is treated as denial.
		AppUtils.showToast(activity, getString(R.string.permission_denied));

	}
	return;
	}
	}
	}
	
	
	

}
