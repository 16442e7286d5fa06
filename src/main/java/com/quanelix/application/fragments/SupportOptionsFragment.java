/*
 * Shows the support screen with three tappable rows for calling, sharing and feedback.
 * onCreateView inflates the layout and stores the activity before initViews runs. initViews needs
 * that activity for the fade-in animation and for the theme lookups that supply the header colour
 * and the three row labels. onClick then routes each row to the phone dialer or to one of two
 * activities.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quanelix.application.AssessExperienceActivity;
import com.quanelix.application.R;
import com.quanelix.application.ShareFeedbackActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;

public class SupportOptionsFragment extends Fragment implements View.OnClickListener
{
    View rootView;
    Activity activity;
    LinearLayout dialLayout, shareLayout, headerLayout, feedbackLayout;

    TextView titleView;
    TextView subtitleView;
    TextView footerView;

    private void initViews()
    {
        headerLayout = rootView.findViewById(R.id.header_view);
        AppUtils.startFadeInAnimation(activity, headerLayout);
        dialLayout = rootView.findViewById(R.id.call_layout);
        dialLayout.setOnClickListener(this);
        shareLayout = rootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        feedbackLayout = rootView.findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(this);

        titleView = rootView.findViewById(R.id.call_textview);
        subtitleView = rootView.findViewById(R.id.feedback_textview);
        footerView = rootView.findViewById(R.id.stars_textview);

        headerLayout.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
        titleView.setText(AgeThemeResources.getCallLabel(activity));
        subtitleView.setText(AgeThemeResources.getFeedbackLabel(activity));
        footerView.setText(AgeThemeResources.getRateLabel(activity));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.call_layout:
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission. The user still has to place the call.
                Intent call = new Intent(Intent.ACTION_DIAL);
                // The replace call binds only to the last literal, so only its spaces would be
                // removed. The prefix is joined after that.
                call.setData(Uri.parse("tel:" + "+"+"33"+"0100000000".replace(" ", "")));
                getActivity().startActivity(call);
                break;

            case R.id.share_layout:
                // Share and feedback start activities through the fragment itself. The call row
                // above uses getActivity(), which is null if the fragment is detached.
                startActivity(new Intent(activity, ShareFeedbackActivity.class));
                break;

            case R.id.feedback_layout:
                startActivity(new Intent(activity, AssessExperienceActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_support, container, false);
        activity = getActivity();
        initViews();
        return rootView;
    }
}
