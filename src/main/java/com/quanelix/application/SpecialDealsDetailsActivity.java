/*
 * Shows one special deal, received as a serialized Group under the "bean" intent extra. A list
 * header carries the cleaned HTML description and the deal image. When the deal's description is
 * not blank, the header also shows a video thumbnail that opens YoutubeVideoActivity with the
 * extracted id. The deal's sub-items feed an expandable list that keeps at most one group open and
 * mirrors each group's state in its expanded flag. Calling goes through setPhoneNumber and
 * callPhone, and callPhone runs again once the call permission request is granted.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quanelix.application.adapters.SpecialDealsExpandableAdapter;
import com.quanelix.application.beans.Group;
import com.quanelix.application.beans.GroupItem;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.fragments.NumberListDialogFragment;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialDealsDetailsActivity extends GlobalActivity {

    ExpandableListView detailsList;
    ImageView dealImage, youtubeThumb;
    ArrayList<GroupItem> subDeals;
    HashMap<String, GroupItem> subDealsByKey;
    SpecialDealsExpandableAdapter adapter;
    Group deal;
    Activity activity;
    TextView descriptionText;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    /**
     * Request code matched in onRequestPermissionsResult to resume calling.
     */
    private static final int CALL_PERMISSION_REQUEST = 123;
    private static final int STORAGE_PERMISSION_REQUEST = 1;
    String phoneNumber = "";

    String youtubeId = "";
    RelativeLayout videoLayout;
    NumberListDialogFragment dealsDialog;

    /**
     * Indexes sub-deals by getKey for the adapter. When two items share a key the later one
     * replaces the earlier, and an empty list gives an empty map.
     */
    public static HashMap<String, GroupItem> mapByKey(ArrayList<GroupItem> subDeals) {

        HashMap<String, GroupItem> mappedDeals = new HashMap<String, GroupItem>();
        for (int i = 0; i < subDeals.size(); i++) {
            mappedDeals.put(subDeals.get(i).getKey(), subDeals.get(i));
        }
        return mappedDeals;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_deals_details);


        // Assigned here rather than at declaration; the listeners below read this field.
        activity = this;
        detailsList = (ExpandableListView) findViewById(R.id.expandable_list_sub_offers);

        // Inflated with the list as parent for layout params but not attached, since it is added
        // as a header later.
        ViewGroup header = (ViewGroup) this.getLayoutInflater().inflate(R.layout.special_deal_details_header_item, detailsList, false);


        dealImage = (ImageView) header.findViewById(R.id.image_special_deal_details);
        youtubeThumb = (ImageView) header.findViewById(R.id.image_youtube_thumbnail);
        videoLayout = (RelativeLayout) header.findViewById(R.id.layout_video);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        descriptionText = (TextView) header.findViewById(R.id.text_description);


        deal = (Group) getIntent().getSerializableExtra("bean");
        try {
            // Strips several exact empty-paragraph markups before rendering, so only those literal
            // forms are removed. A null label or any other failure is logged, and the description
            // keeps the layout's text.
            descriptionText.setText(Html.fromHtml(deal.getLabel().replace("<div>&nbsp;</div>", "")
                    .replace("<p><span style=\"text-decoration: underline;\">&nbsp;</span></p>", "")
                    .replace("<p><span style=\"white-space: pre;\">&nbsp;</span></p>", "")
                    .replace("<p>&nbsp;</p>", "")
                    .replace("<p><strong>&nbsp;</strong></p>", "")
                    .replace("<p><span style=\"color: #333333; font-family: 'Helvetica Neue', Helvetica, Arial, sans-serif; font-size: 14px;\">&nbsp;</span></p>", "")));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // RGB_565 uses two bytes per pixel instead of four and drops alpha, and IN_SAMPLE_INT
        // decodes at an integer downsampling factor. Loaded images are cached both in memory and
        // on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.loading)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        if(!deal.getDescription().trim().isEmpty()){

            videoLayout.setVisibility(View.VISIBLE);

            // the video id follows the '=' of the video link
            youtubeId = deal.getDescription().substring(deal.getDescription().indexOf("=")+1);
            // When the text has no '=', indexOf gives -1 and the whole text becomes the id. For
            // text ending in ?v=abc the id is abc, which is placed into the thumbnail address.
            String thumb = "https://img.youtube.com/vi/" + youtubeId + "/0.jpg";

            imageLoader.displayImage(thumb, youtubeThumb, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {


                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {


                }
            });



        }else{

            videoLayout.setVisibility(View.GONE);

        }

        // The listener is set even when the layout is hidden; in that case youtubeId stays empty.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //open a youtube screen, passing over the video id.

                Intent videoIntent = new Intent(activity, YoutubeVideoActivity.class);
                videoIntent.putExtra("youtube_id_bundle", youtubeId);
                activity.startActivity(videoIntent);

            }
        });

        imageLoader.displayImage(deal.getIcon(), dealImage, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {

                    // The bitmap is passed to AppUtils.resizeBitmap with the screen width and a
                    // height of 256 before display; the loader's view is cast back to ImageView.
                    loadedImage = AppUtils.resizeBitmap(loadedImage, AppUtils.getScreenWidth(activity), 256);


                    ((ImageView) view).setImageBitmap(loadedImage);
                }


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Passing false for isSelectable keeps the header from acting as a selectable list item.
        // It is added before setAdapter, which older platform versions require.
        detailsList.addHeaderView(header, null, false);

        subDeals = deal.getItems();
        subDealsByKey = mapByKey(deal.getItems());

        adapter = new SpecialDealsExpandableAdapter(this, this, subDeals, subDealsByKey);


        detailsList.setGroupIndicator(null);

        detailsList.setAdapter(adapter);


        detailsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapsing every other group on expand keeps at most one open. The flag set next
                // lets the adapter draw the open state after notifyDataSetChanged.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i != groupPosition) {

                        detailsList.collapseGroup(i);
                    }
                }

                adapter.getGroup(groupPosition).setExpanded(true);
                adapter.notifyDataSetChanged();

            }
        });

        detailsList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {


                adapter.getGroup(groupPosition).setExpanded(false);

                adapter.notifyDataSetChanged();


            }
        });


        detailsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Returning false leaves the click unconsumed, so the list's default child
                // handling still runs.
                return false;
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PERMISSION_REQUEST) {
            // The call goes ahead only if the first result is a grant. A denial, or an empty
            // result from a cancelled request, does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                callPhone();


            }
        }
    }

    /**
     * Uses the number last stored by setPhoneNumber, empty by default. A dash-joined value such as
     * 111-222 is split into two entries for NumberListDialogFragment. Otherwise ACTION_DIAL opens
     * the dialer prefilled with the number without placing the call.
     */
    public void callPhone() {

        if (phoneNumber.contains("-")) {

            String[] phoneNumbers = phoneNumber.split("-");

            dealsDialog = NumberListDialogFragment.newInstance(phoneNumbers);
            dealsDialog.show(activity.getFragmentManager(), "fragmentCallSpecialDeals");

        } else {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            activity.startActivity(phoneIntent);

        }
    }


    /**
     * Draws image into a new ARGB_8888 bitmap of the requested size, scaled to fill the width and
     * centred vertically. For 200x100 into 400x300, the scale is 2, the scaled height 200 and the
     * top offset (300-200)/2 = 50. A scaled image taller than newHeight gets a negative offset and
     * is cropped evenly at top and bottom.
     */
    public Bitmap fitBitmapToSize(Bitmap image, int newWidth, int newHeight) {

        Bitmap resized = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(resized);


        float scale = newWidth / (float) image.getWidth();

        Matrix scaleMatrix = new Matrix();

        scaleMatrix.postTranslate(0, (newHeight - image.getHeight() * scale) / 2);
        // preScale places the scaling before the earlier translation, so pixels are scaled first
        // and then shifted; the offset is therefore in output pixels.
        scaleMatrix.preScale(scale, scale);

        Paint paint = new Paint();
        // Bitmap filtering smooths the pixels when the image is scaled.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(image, scaleMatrix, paint);

        return resized;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
