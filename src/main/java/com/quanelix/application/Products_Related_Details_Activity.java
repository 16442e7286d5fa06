/*
 * Shows the detail page of one product: a header image taken from the "img" extra and HTML content
 * fetched for the "id" extra. initViews reads the extras, starts the image load and then starts
 * ContentLoadTask, so the two run at the same time. The image completion callback sizes the image
 * view from the bitmap's aspect ratio. ContentLoadTask posts the id as JSON off the main thread
 * and stores the parsed text in the shared content field. On the main thread it then either
 * renders that text in the WebView with a bundled font, or shows a server error and closes the
 * screen when the text is empty.
 */
package com.quanelix.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import org.json.JSONObject;

public class Products_Related_Details_Activity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    String productId = "";
    String productTitle = "";
    String imageUrl = "";
    /**
     * Written by ContentLoadTask.doInBackground and read by onPostExecute. It stays empty when the
     * request or the parsing fails, and onPostExecute treats that as a server error.
     */
    String content = "";
    TextView titleView, subtitleView;
    ImageView imageView;
    ImageLoader imageLoader;
    LinearLayout.LayoutParams imageParams;
    DisplayImageOptions displayOptions;
    RelativeLayout headerLayout;
    LinearLayout backLayout;
    WebView webView;
    ACProgressFlower progressDialog;

    private void initViews() {
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        imageView = findViewById(R.id.image);
        headerLayout = findViewById(R.id.header_layout);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        productId = getIntent().getExtras().getString("id");
        productTitle = getIntent().getExtras().getString("title");
        imageUrl = getIntent().getExtras().getString("img");
        subtitleView.setText(productTitle);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Images are downsampled by an integer factor, cached in memory and on disk, and decoded
        // as RGB_565. bg_screen2 is shown while loading, on failure and for an empty URI.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.bg_screen2)
                .showImageOnFail(R.drawable.bg_screen2)
                .showImageForEmptyUri(R.drawable.bg_screen2)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The params object is kept so the completion callback can change its height in place.
        imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageLoader.displayImage(imageUrl, imageView, displayOptions, new ImageLoadCallbacks.ImageLoadListener() {
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    if (!imageUrl.equals("")) {
                        // Keeps the aspect ratio at a width of screenWidth / 1.2. For example, an
                        // 800x600 bitmap on a 1080-pixel-wide screen gives 600 * 1080 / 1.2 / 800
                        // = 675. An empty URL leaves the height unchanged.
                        imageParams.height = (int) (bitmap.getHeight() * AppUtils.getScreenWidth(activity) / 1.2 / bitmap.getWidth());
                    }
                } else {
                    // Without a bitmap, the height falls back to screenHeight / 2.3; for example,
                    // 1920 / 2.3 truncates to 834.
                    imageParams.height = (int) (AppUtils.getScreenHeight(activity) / 2.3);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        // Runs after the image load has been started; neither one waits for the other.
        new ContentLoadTask().execute();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products__related__details_);
        initViews();
    }

    class ContentLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * Returns the Content string inside "d". A response without "d" yields an empty string. A
         * "d" without Content, or text that is not JSON, throws, and doInBackground catches it.
         */
        private String parseContent(String jsonString) throws Exception {
            JSONObject jsonObject = new JSONObject(jsonString);
            String content = "";
            if (jsonObject.has("d")) {
                JSONObject dataObject = jsonObject.getJSONObject("d");
                content = dataObject.getString("Content");
            }
            return content;
        }

        protected String doInBackground(Void... params) {
            try {
                org.json.JSONObject innerJsonObject = new org.json.JSONObject();
                // The body carries the product id, plus a content-type entry sent as an ordinary
                // JSON field.
                innerJsonObject.put("ID", productId);
                innerJsonObject.put("content-type", "application/json");
                String urlData = com.quanelix.application.utils.HttpUtils.postJsonSecure(innerJsonObject, "https://www.bank.example/MobileAppWebService.asmx/GetProductContentsJSON");
                content = parseContent(urlData);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            // Always returns null; the parsed text reaches onPostExecute through the content field
            // instead.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!content.equals("")) {
                    // Phones use medium as the base body size and tablets use x-large. On tablets,
                    // inline 12px font sizes in the content are also rewritten to large.
                    String textsize = "medium";
                    if (AppUtils.isTablet(activity)) {
                        textsize = "x-large";
                    }
                    if (AppUtils.isTablet(activity)) {
                        content = content.replaceAll("font-size: 12px;", "font-size: large;");
                    } else {
                        content = content.replaceAll("font-size: 12px;", "font-size: 12px;");
                    }
                    // Uses a null base URL and about:blank as the history URL. The style block
                    // registers the bundled regular.otf asset as the body font. Every closing
                    // span/em/p sequence is removed from the content before it is embedded.
                    webView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">" +
                            "@font-face {font-family: MyFont;src: url(\"file:///android_asset/regular.otf\")}" +
                            "body {font-family: MyFont;" +
                            "font-size: " + textsize + ";" +
                            "}" +
                            "</style></head>" +
                            "<body>" + content.replace("</span></em></p>", "") + "</body></html>", "text/html", "utf-8", "about:blank");
                } else {
                    // The empty-content path shows an error toast and closes the screen.
                    AppUtils.showToast(activity, getString(R.string.server_error));
                    finish();
                }
                // Dismisses the dialog only while the activity is not finishing, so the
                // empty-content path, which has just called finish, skips it.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }

        /**
         * Runs on the main thread before the request. Without a network only a toast is shown and
         * no dialog is created, but doInBackground still runs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (AppUtils.isNetworkAvailable(activity)) {
                    progressDialog = ProgressHelper.showProgress(activity);
                } else {
                    AppUtils.showNoInternetToast(activity);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
    }
}
