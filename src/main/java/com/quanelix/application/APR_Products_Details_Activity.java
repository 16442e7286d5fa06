/*
 * Shows one product's detail screen: a title, a header image sized to the screen width, and HTML
 * content fetched from a web service and drawn in a WebView. initViews reads the id, title and
 * image URL from the launching intent, binds the views, starts the image load and then starts
 * ContentLoadTask. That task posts the id on a background thread, and parseContent pulls the HTML
 * out of the JSON reply into the shared contentHtml field. Its onPostExecute then runs on the UI
 * thread, wraps that HTML in a styled page and closes the progress dialog opened in onPreExecute.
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
import com.quanelix.application.utils.UserPreferences;

import com.quanelix.application.ImageLoadCallbacks.ImageLoadListener;

import org.json.JSONObject;

public class APR_Products_Details_Activity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;

    LinearLayout backLayout;

    String productId = "";
    /**
     * Written by ContentLoadTask on its background thread and read in onPostExecute; stays empty
     * when the request or parsing fails, so the page then shows an empty body.
     */
    String contentHtml = "";
    String productTitle = "";
    String imageUrl = "";
    private DisplayImageOptions displayOptions;
    /**
     * The same params object the image view holds, so setting its height in the load callback
     * changes the view's own layout params.
     */
    RelativeLayout.LayoutParams imageLayoutParams;
    ACProgressFlower progressDialog;
    ImageLoader imageLoader;

    RelativeLayout rootLayout;
    TextView titleLabel;
    TextView headerTitle;
    ImageView productImage;

    WebView contentWebView;

    private void initViews() {

        // Requires the launching intent to carry extras named "id", "title" and "image";
        // getExtras() is used without a null check.
        productId = getIntent().getExtras().getString("id");
        productTitle = getIntent().getExtras().getString("title");
        imageUrl = getIntent().getExtras().getString("image");

        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(productTitle);

        titleLabel = (TextView) findViewById(R.id.title_label);
        titleLabel.setText(productTitle);

        backLayout = (LinearLayout) findViewById(R.id.back_btn_container);
        backLayout.setOnClickListener(this);

        rootLayout = findViewById(R.id.rootLayout);
        // The preference holds a drawable resource id as a decimal string, so it must parse as an
        // int.
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));

        contentWebView = (WebView) findViewById(R.id.webview);
        productImage = ( ImageView ) findViewById(R.id.image);

        //initialiste Displayer
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // default_photo is shown while loading, on failure and for a null or empty URL; images are
        // cached in memory and on disk, downsampled by a whole-number factor, rotated per EXIF
        // data and decoded as RGB_565 at two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        imageLoader.displayImage(imageUrl, productImage, displayOptions,
                new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                        // A null bitmap leaves the layout unchanged. Otherwise the height keeps
                        // the bitmap's aspect ratio at full screen width: a 400x200 bitmap on a
                        // 1080-pixel-wide screen gives 200*1080/400 = 540. Multiplying before
                        // dividing stops integer division from cutting the ratio to zero.
                        if (loadedImage == null) return;
                        // scale the image height to the screen width
                        imageLayoutParams.height=loadedImage.getHeight() * AppUtils.getScreenWidth(activity)/loadedImage.getWidth();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // Started last, after every view that onPostExecute writes to has been bound.
        new ContentLoadTask().execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_container:
                finish();
                break;
        }
    }

    /**
     * doInBackground returns null; the HTML travels through contentHtml instead, which
     * onPostExecute can read because AsyncTask runs it only after the background step has
     * finished.
     */
    class ContentLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject postData = new JSONObject();
                postData.put("ID", productId);
                postData.put("content-type", "application/json");

                String response = HttpUtils.postJsonSecure(postData, "https://www.bank.example/MobileAppWebService.asmx/GetProductContentsJSON");
                // Any exception from the request or from parseContent is logged and leaves
                // contentHtml as it was.
                contentHtml = parseContent(response);

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The base URL is null and the history URL is about:blank; the style block loads
                // regular.otf from the app's assets and applies it to the whole body.
                contentWebView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/regular.otf\")}" +
                        "body {font-family: MyFont;font-size: medium;}</style></head><body>"+contentHtml+"</body></html>", "text/html", "utf-8", "about:blank");

                // Dismissal is skipped once the activity is finishing.
                if (!activity.isFinishing()) progressDialog.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog opens only when a network is available; otherwise a toast is shown,
                // and doInBackground still runs either way.
                if (AppUtils.isNetworkAvailable(activity))
                    progressDialog = ProgressHelper.showProgress(activity);
                else
                    AppUtils.showNoInternetToast(activity);

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }

    }
    /**
     * Expects a reply shaped like {"d": {"APRInfo": "<p>...</p>"}} and returns the APRInfo string.
     * Without a "d" key it returns an empty string, and a "d" object missing APRInfo makes
     * getString throw to the caller.
     */
    private String parseContent(String response) throws Exception {
        String html = "";
        JSONObject obj = new JSONObject(response);
        if (obj.has("d"))
        {
            obj = obj.getJSONObject("d");
            html = obj.getString("APRInfo");
        }

        return html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apr_product_detail);

        initViews();
    }
}
