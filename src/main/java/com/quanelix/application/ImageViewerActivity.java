/*
 * Shows one image full screen in a zoomable PhotoView, using data from the launching intent. A
 * local picture is parsed into a Uri and set directly. A CDN picture is fetched by Glide from the
 * stored CDN base link joined with the intent's path, and the request sends the stored access
 * token as an Authorization header. onCreate reads the extras and then calls loadImage, which
 * picks the source.
 */
package com.quanelix.application;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.github.chrisbanes.photoview.PhotoView;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class ImageViewerActivity extends AppCompatActivity {

    Uri imageUri;
    boolean isCdnPicture = false;
    Activity activity;
    String imageUriString;

    /**
     * Picks the source by isCdnPicture, so onCreate must set the flag and the string fields before
     * calling this.
     */
    private void loadImage(){
        PhotoView imageViewer = findViewById(R.id.imageViewer);
        if(!isCdnPicture){
            imageViewer.setImageURI(imageUri);
        }
        else{

            // The intent's path is appended to the stored CDN link with no separator, so one of
            // the two must supply any slash between them.
            Glide.with(this)
                    .load(createGlideUrl(UserPreferences.getInstance(activity).getCdnLink()+imageUriString))
                    .into(imageViewer);
        }
    }
    /**
     * The token is read from preferences when this is called, and preferences are reached through
     * activity, so onCreate must have assigned it first.
     */
    public  GlideUrl createGlideUrl(String url){
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization",UserPreferences.getInstance(activity).getAccessToken())
                .build());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);


        try{
            activity=this;
            imageUriString = getIntent().getStringExtra("image_viewer_uri");
            isCdnPicture=  getIntent().getBooleanExtra("is_cdn_picture",false);
            if(!isCdnPicture)
                imageUri = Uri.parse(imageUriString);
        }
        catch (Exception e){
            // A failed read is only logged, and loadImage still runs with whatever fields were
            // already set.
            HttpUtils.logError(e);
        }

        loadImage();
    }
}
