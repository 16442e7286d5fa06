/*
 * Shows one Banner in a custom layout. onCreate reads the banner from the arguments and falls back
 * to an empty Banner when none was passed. onCreateView fills the image, texts and buttons from
 * it. The action button opens the banner's action when it starts with "http", and both buttons
 * dismiss the dialog.
 */
package com.quanelix.application.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quanelix.application.R;
import com.quanelix.application.beans.Banner;
import com.quanelix.application.utils.ImageLoaderUtils;

/**
 * The landing pop-up of the home screen (LandingPopupTask's banner): its image, its two texts and
 * its button. A button whose action is a link opens it; every button closes the pop-up.
 */
public class DonationDialog extends DialogFragment {
    View view;
    ImageView bannerImage;
    TextView titleText, descriptionText, actionButton, closeButton;
    /**
     * Never null once onCreate has run, because of the fallback there.
     */
    Banner banner;

    public static DonationDialog newInstance(Banner banner) {
        DonationDialog dialog = new DonationDialog();
        Bundle args = new Bundle();
        args.putSerializable("banner", banner);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            banner = (Banner) getArguments().getSerializable("banner");
        // Covers a missing argument bundle as well as a missing "banner" entry, so onCreateView
        // always has an object to read.
        if (banner == null)
            banner = new Banner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container but not attached to it; the DialogFragment places it in
        // its dialog.
        view = inflater.inflate(R.layout.landing_popup_dialog, container, false);
        bannerImage = (ImageView) view.findViewById(R.id.banner_image);
        titleText = (TextView) view.findViewById(R.id.banner_text);
        descriptionText = (TextView) view.findViewById(R.id.banner_secondary_text);
        actionButton = (TextView) view.findViewById(R.id.banner_button);
        closeButton = (TextView) view.findViewById(R.id.close_button);

        titleText.setText(banner.getText());
        descriptionText.setText(banner.getSecondaryText());
        actionButton.setText(banner.getButtonTitle());
        // An empty image string skips loading and leaves the layout's own image in place.
        if (!banner.getImage().equals(""))
            ImageLoaderUtils.getImageLoaderForContext(getActivity()).displayImage(banner.getImage(), bannerImage);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = banner.getActionType();
                // Any value beginning with "http", https included, is handed to ACTION_VIEW as a
                // link; other action types only close the pop-up.
                if (action != null && action.startsWith("http"))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
                // Runs whether or not a link was opened, so the pop-up is gone when the user comes
                // back.
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
