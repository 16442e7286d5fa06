// Stand-in for com.google.android.gms.maps.MapView (play-services-maps, not served from Maven
// Central): the map's view. It draws the markers as dots with their titles, placed around the camera,
// opens a marker's info window when tapped, and passes a tap on the window to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View infoWindow;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xe8, 0xee, 0xe0));
        dot.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
        text.setColor(Color.DKGRAY);
        text.setTextSize(12 * density);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void redraw() {
        invalidate();
    }

    void showInfoWindow(Object[] markerAndView) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = null;
        if (markerAndView == null) return;
        final Marker marker = (Marker) markerAndView[0];
        infoWindow = (View) markerAndView[1];
        if (infoWindow.getParent() != null) ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.performInfoWindowClick(marker);
            }
        });
        // Pinned top centre, not above its marker as in the library.
        addView(infoWindow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    /** Degrees shown across the view's width, from the camera (bounds, or zoom level). */
    private double[] viewport() {
        // Degrees map linearly to pixels, with the same span for latitude and longitude; the
        // library uses the Web Mercator projection.
        CameraUpdate c = map.getCamera();
        double spanLat, spanLng;
        if (c.bounds != null) {
            spanLat = Math.max(0.002, c.bounds.northeast.latitude - c.bounds.southwest.latitude) * 1.2;
            spanLng = Math.max(0.002, c.bounds.northeast.longitude - c.bounds.southwest.longitude) * 1.2;
        } else {
            float zoom = c.zoom < 0 ? 10 : c.zoom;
            spanLng = 360.0 / Math.pow(2, zoom);
            spanLat = spanLng;
        }
        return new double[]{c.target.latitude, c.target.longitude, spanLat, spanLng};
    }

    private float[] toScreen(LatLng p, double[] v) {
        float x = (float) (getWidth() / 2.0 + (p.longitude - v[1]) / v[3] * getWidth());
        float y = (float) (getHeight() / 2.0 - (p.latitude - v[0]) / v[2] * getHeight());
        return new float[]{x, y};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] v = viewport();
        for (Marker m : map.getMarkers()) {
            if (m.getPosition() == null) continue;
            float[] s = toScreen(m.getPosition(), v);
            // A dot for every marker, whatever its icon; the library draws the icon.
            canvas.drawCircle(s[0], s[1], 6 * density, dot);
            if (m.getTitle() != null) canvas.drawText(m.getTitle(), s[0] + 8 * density, s[1] + 4 * density, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and only the lift counts as a tap, so the map never pans or
        // zooms by gesture as in the library.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        double[] v = viewport();
        Marker nearest = null;
        float best = 24 * density;
        for (Marker m : map.getMarkers()) {
            if (m.getPosition() == null) continue;
            float[] s = toScreen(m.getPosition(), v);
            float d = (float) Math.hypot(s[0] - event.getX(), s[1] - event.getY());
            if (d < best) {
                best = d;
                nearest = m;
            }
        }
        if (nearest != null) map.performMarkerClick(nearest);
        else showInfoWindow(null);
        return true;
    }
}
