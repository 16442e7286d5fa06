/*
 * Extends the Maps support fragment so that presses and releases on the map reach a listener while
 * the map still handles every gesture. onCreateView lays a transparent, full-size TouchableWrapper
 * over the map's view. The wrapper sees each touch first and reports it through the listener given
 * to setTouchListener.
 */
package com.quanelix.application.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class SupportFragMap extends SupportMapFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        // Added last, the overlay is the topmost child and is dispatched touches first. It has no
        // children and no click handling, so its super.dispatchTouchEvent returns false and the
        // event continues to the map below.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());

        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public class TouchableWrapper extends FrameLayout
    {

        public TouchableWrapper(Context context)
        {
            super(context);
        }

        // Notifies the listener when the map is pressed or released.
        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            // Down and up both call the same onTouch, so the listener cannot tell them apart. A
            // listener must be set before the first touch or this throws a NullPointerException.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    touchListener.onTouch();
                    break;
            }

            return super.dispatchTouchEvent(event);
        }
    }

    public interface TouchListener
    {
        public void onTouch();
    }

    private TouchListener touchListener;

    public void setTouchListener(TouchListener listener)
    {
        touchListener = listener;
    }


}
