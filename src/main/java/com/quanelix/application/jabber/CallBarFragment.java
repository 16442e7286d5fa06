/*
 * Builds the in-call view: it inflates the call bar layout, turns on every call bar button, and
 * paints both the background frame and the self-view icon with a drawable resource id stored as
 * text in user preferences. JabberCallActivity creates it and swaps it into its center container
 * once the call link is ready.
 */
package com.quanelix.application.jabber;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanelix.application.R;
import com.quanelix.application.utils.CallBarView2;
import com.quanelix.application.utils.UserPreferences;

public class CallBarFragment extends Fragment {
    protected CallBarView2 callBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jabber_callbar, null);
        callBar = (CallBarView2) view.findViewById(R.id.callBar2);

        // Show all call bar buttons
        callBar.setButtons(CallBarView2.DEFAULT_BUTTON_MASK);

        backgroundFrame = (FrameLayout) view.findViewById(R.id.backgroundFrame);
        // The preference holds a drawable resource id as decimal text; Integer.parseInt throws
        // NumberFormatException if the stored text is not an integer, which makes view creation
        // fail.
        backgroundFrame.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(getActivity()).getStringValue(UserPreferences.backgroundImgKey)));
        backgroundFrame.setVisibility(View.VISIBLE);
        // The icon drawable is cleared first, so only the background set below shows in the
        // self-view area.
        View selfViewArea = view.findViewById(R.id.selfViewArea);
        ((ImageView) selfViewArea.findViewById(R.id.selficon)).setImageDrawable(null);


        ((ImageView) selfViewArea.findViewById(R.id.selficon)).setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(getActivity()).getStringValue(UserPreferences.backgroundImgKey)));

        return view;
    }

    FrameLayout backgroundFrame;
}
