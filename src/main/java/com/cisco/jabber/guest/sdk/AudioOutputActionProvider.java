/*
 * Supplies a menu action view that shows the active audio route's icon; tapping it opens a
 * single-choice dialog of the routes the manager reports, with the active one checked, and picking
 * one asks the manager to switch to it. The route list is fetched when the dialog is built and
 * kept in a field so the chosen index can be mapped back to a route; it is cleared once the choice
 * is handled. The manager is taken once from JabberGuestCall at construction and may be null, in
 * which case no icon is set and no dialog appears.
 */
package com.cisco.jabber.guest.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cisco.jabber.guest.sdk.util.Log;

import java.util.List;

class AudioOutputActionProvider extends ActionProvider implements DialogInterface.OnClickListener, View.OnClickListener {
    private ImageView mActionView = null;
    private final Context mContext;
    private AudioRouteManager mRouteMgr = null;
    private List<AudioRouteManager.AudioRoute> mAvailableAudioRoutes = null;

    public AudioOutputActionProvider(Context context) {
        super(context);
        mContext = context;
        // Fetched only here, so if no manager exists now the provider stays inert for its whole
        // lifetime.
        mRouteMgr = JabberGuestCall.getAudioRouteManager();
    }

    /**
     * Returns null when there is no manager or no route, so the click handler shows nothing. Items
     * keep list order, so dialog index i maps to mAvailableAudioRoutes.get(i); checkedItem stays
     * -1, meaning no selection, when no route is flagged active.
     */
    private AlertDialog.Builder buildDialog() {
        if (mRouteMgr == null) {
            return null;
        }

        mAvailableAudioRoutes = mRouteMgr.getAvailableAudioRoutes();

        if (mAvailableAudioRoutes == null || mAvailableAudioRoutes.isEmpty()) {
            return null;
        }

        int count = 0;
        int checkedItem = -1;
        String[] items = new String[mAvailableAudioRoutes.size()];
        for (AudioRouteManager.AudioRoute audioRoute : mAvailableAudioRoutes) {
            items[count] = audioRoute.getName();
            if (audioRoute.isActiveRoute()) {
                checkedItem = count;
            }
            ++count;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setSingleChoiceItems(items, checkedItem, this)
                .setNegativeButton(android.R.string.cancel, null)
                .setTitle(Resources2.string.jgsdk_available_audio_ouputs);

        return builder;
    }

    /**
     * The index refers to the list captured by buildDialog; an index outside it is logged and
     * ignored instead of propagating.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (mAvailableAudioRoutes != null && mAvailableAudioRoutes.size() > 0) {
            try {
                AudioRouteManager.AudioRoute audioRouteSelected = mAvailableAudioRoutes.get(which);
                Log.d("JabberGuestSDK", "Audio route selected: " + audioRouteSelected.getName());

                // A route with a null type is skipped, since updateAudioRoute throws on null.
                if (mRouteMgr != null && audioRouteSelected.getAudioRouteType() != null) {
                    mRouteMgr.updateAudioRoute(audioRouteSelected.getAudioRouteType());
                }
            } catch (IndexOutOfBoundsException e) {
                Log.d("JabberGuestSDK", "Audio route not set. Index out of bounds: " + which);
            }
        } else {
            Log.e("JabberGuestSDK", "List of available audio routes is null or empty.");
        }

        // Cleared so a later choice can only use the list fetched by the next buildDialog.
        mAvailableAudioRoutes = null;
    }

    /**
     * This deprecated overload yields no view; the MenuItem overload below creates it.
     */
    @Override
    @Deprecated
    public View onCreateActionView() {
        return null;
    }

    /**
     * routeType.drawable is a drawable resource id; nothing happens before the action view exists.
     */
    void updateAudioIcon(JabberGuestCall.AudioRouteType routeType) {
        if (routeType == null || mActionView == null) {
            return;
        }
        Drawable drawable = mContext.getResources().getDrawable(routeType.drawable);
        mActionView.setImageDrawable(drawable);
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        // A new view is made on each call and replaces the stored one, so later icon updates reach
        // only the newest view.
        mActionView = new ImageView(mContext);
        if (mRouteMgr != null) {
            updateAudioIcon(mRouteMgr.getActiveAudioRouteType());
        }
        mActionView.setOnClickListener(this);

        return mActionView;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = buildDialog();

        if (builder != null) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
