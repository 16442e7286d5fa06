/*
 * Shows one or two base64-encoded images from a list of UserResponse items in a full-screen
 * dialog, each turned a quarter turn. newInstance puts the list in the arguments, onCreate reads
 * it back, and onViewCreated decodes and places the images. A single item goes in firstImage with
 * the scroll view hidden; otherwise the first two items fill secondImage and thirdImage inside the
 * scroll view. Touches outside do not cancel the dialog, and the close button dismisses it.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.quanelix.application.R;
import com.quanelix.application.beans.UserResponse;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ImagesDialogFragment extends DialogFragment implements View.OnClickListener {

    ImageView closeButton;

    ImageView secondImage;
    ImageView firstImage;
    ImageView thirdImage;

    int backgroundColor;

    ArrayList<UserResponse> items;
    Activity activity;
    UserPreferences preferences;
    ScrollView scrollView;


    /**
     * Stores the list under the key array, which onCreate reads back.
     */
    public static ImagesDialogFragment newInstance(ArrayList<UserResponse> arrayList) {
        ImagesDialogFragment fragment = new ImagesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("array", arrayList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No title and the fullscreen dialog theme; items stay null when no arguments were set.
        setStyle(STYLE_NO_TITLE, R.style.fullscreen_dialog_theme);
        if (getArguments() != null) {
            items = (ArrayList<UserResponse>) this.getArguments().get("array");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        activity = getActivity();
        View inflate = layoutInflater.inflate(R.layout.fragment_popup_images, viewGroup, true);
        getDialog().requestWindowFeature(1);
        return inflate;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.backgroundColor = getResources().getColor(R.color.trasparent_2, activity.getTheme());
        this.activity = getActivity();
        getDialog().setCanceledOnTouchOutside(false);
        if (isAdded()) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // -1 is the platform's match-parent value, so the root fills the window in both
            // directions.
            layoutParams.width = -1;
            layoutParams.height = -1;
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(this.backgroundColor);
            // An empty listener makes the backdrop clickable, so taps on it are consumed and do
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
            this.preferences = UserPreferences.getInstance(this.activity);
            scrollView = view.findViewById(R.id.scrollView);
            firstImage = view.findViewById(R.id.image_1);
            firstImage.setVisibility(View.GONE);
            closeButton = (ImageView) view.findViewById(R.id.close_button);
            secondImage = (ImageView) view.findViewById(R.id.image_2);
            thirdImage = (ImageView) view.findViewById(R.id.image_3);
            // Exactly one item shows it in firstImage with the scroll view hidden; any other count
            // uses items 0 and 1 in secondImage and thirdImage.
            if (items.size() == 1) {
                try {
                    scrollView.setVisibility(View.GONE);
                    firstImage.setVisibility(View.VISIBLE);
                    // The fixed prefix is removed wherever it occurs before base64 decoding, and
                    // BitmapFactory reads the decoded bytes as an image.
                    byte[] decodedString = Base64.decode(items.get(0).getResponse().replace("1~|~", ""), Base64.DEFAULT);
                    String str = new String(decodedString, "UTF-8");
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    Matrix matrix = new Matrix();
                    // A 90-degree turn swaps width and height in the result, e.g. a 400 by 300
                    // bitmap becomes 300 by 400.
                    matrix.postRotate(90);
                    final Bitmap mutableBitmap = Bitmap.createScaledBitmap(decodedByte, decodedByte.getWidth(), decodedByte.getHeight(), true);
                    final Bitmap rotatedBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), matrix, true);
                    firstImage.setImageBitmap(rotatedBitmap);
                } catch (UnsupportedEncodingException e) {
                    HttpUtils.logError(e);
                }
                // thirdImage is hidden so only firstImage shows for a single item.
                thirdImage.setVisibility(View.GONE);
            } else {
                try {
                    byte[] decodedString2 = Base64.decode(items.get(0).getResponse().replace("1~|~", ""), Base64.DEFAULT);
                    String str2 = new String(decodedString2, "UTF-8");
                    Bitmap decodedByte2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                    Matrix matrix2 = new Matrix();
                    matrix2.postRotate(90);
                    final Bitmap mutableBitmap2 = Bitmap.createScaledBitmap(decodedByte2, decodedByte2.getWidth(), decodedByte2.getHeight(), true);
                    final Bitmap rotatedBitmap2 = Bitmap.createBitmap(mutableBitmap2, 0, 0, mutableBitmap2.getWidth(), mutableBitmap2.getHeight(), matrix2, true);
                    secondImage.setImageBitmap(rotatedBitmap2);
                } catch (UnsupportedEncodingException e) {
                    HttpUtils.logError(e);
                }

                try {
                    // The second image comes from item 1, with the same prefix removal and
                    // rotation.
                    byte[] decodedString3 = Base64.decode(items.get(1).getResponse().replace("1~|~", ""), Base64.DEFAULT);
                    String str3 = new String(decodedString3, "UTF-8");
                    Bitmap decodedByte3 = BitmapFactory.decodeByteArray(decodedString3, 0, decodedString3.length);
                    Matrix matrix3 = new Matrix();
                    matrix3.postRotate(90);
                    final Bitmap mutableBitmap3 = Bitmap.createScaledBitmap(decodedByte3, decodedByte3.getWidth(), decodedByte3.getHeight(), true);
                    final Bitmap rotatedBitmap3 = Bitmap.createBitmap(mutableBitmap3, 0, 0, mutableBitmap3.getWidth(), mutableBitmap3.getHeight(), matrix3, true);
                    thirdImage.setImageBitmap(rotatedBitmap3);
                } catch (UnsupportedEncodingException e) {
                    HttpUtils.logError(e);
                }
            }
            // Tints the close icon opaque white.
            this.closeButton.setColorFilter(Color.WHITE);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    ImagesDialogFragment.this.dismiss();
                }
            });
        }
    }

    public void onClick(View view) {
    }
}
