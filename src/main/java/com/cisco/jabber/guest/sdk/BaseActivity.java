/*
 * Base for SDK activities that sets up a custom action bar with a title view and a chronometer
 * subtitle, shows one call error dialog at a time built from string resource ids in an Intent's
 * extras, and checks required permissions. onCreate styles the action bar first, so mTitle and
 * mSubtitle exist before the title, subtitle, color and chronometer methods use them. Permission
 * requests use request code 2, and the result handler finishes the activity if a required
 * permission is still missing. Log levels are read from default shared preferences only once per
 * process through a static flag, and onPause dismisses and drops any error dialog.
 */
package com.cisco.jabber.guest.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cisco.jabber.guest.sdk.util.Log;
import com.cisco.jabber.guest.sdk.util.PermissionUtils;

public abstract class BaseActivity extends Activity {

    /**
     * The error dialog now on screen, or null; displayCallErrorDialog checks it to avoid stacking
     * a second dialog, and onPause clears it.
     */
    protected AlertDialog mErrorDialog = null;

    /**
     * Static, so the log level setup in onCreate runs only for the first BaseActivity created in
     * the process, not for every activity.
     */
    private static boolean initialized = false;

    private Chronometer mSubtitle;
    protected TextView mTitle;

    /**
     * Prepare all of the activity's overall window's action bar
     * and apply styles.
     */
    private void styleActionBar() {
        final ActionBar actionBar = getActionBar();
        if (!actionBar.isShowing()) {
            actionBar.show();
        }

        // The layout id comes from getActionBarCustomView so subclasses can swap it; that layout
        // must hold a TextView with id text1 and a Chronometer with id text2, or the casts below
        // fail.
        actionBar.setCustomView(getActionBarCustomView());
        final View customNav = actionBar.getCustomView();

        mTitle = (TextView) customNav.findViewById(android.R.id.text1);
        mTitle.setText(getTitle());
        mSubtitle = (Chronometer) customNav.findViewById(android.R.id.text2);

        // The subtitle starts hidden, because setSubtitle hides it for null text.
        setSubtitle(null);
    }

    protected void displayCallErrorDialog(Intent errorIntent,
            DialogInterface.OnClickListener buttonListener) {
        // Both strings are resolved from resource ids under the userMessage and userTitle extras;
        // if either is missing, nothing is shown.
        String userMsg = getErrorMessage(errorIntent.getExtras());
        String userTitle = getErrorTitle(errorIntent.getExtras());
        if (!TextUtils.isEmpty(userTitle) && !TextUtils.isEmpty(userMsg)) {
            // A second error that arrives while a dialog is showing is dropped, not queued.
            if ((mErrorDialog != null) && (mErrorDialog.isShowing())) return;
            AlertDialog.Builder builder =
                new AlertDialog.Builder(this, Resources2.style.jgsdk_dialog_theme);
            // The dialog is not cancelable, so it only closes through the OK button, which runs
            // the caller's listener, or through onPause.
            builder.setMessage(userMsg)
                .setTitle(userTitle)
                .setPositiveButton(android.R.string.ok, buttonListener)
                .setCancelable(false);

            // Create the AlertDialog
            mErrorDialog = builder.create();

            // Set the background of the dialogs to be transparent
            Window window = mErrorDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mErrorDialog.show();
            // The button exists only after show(), which is why its background is set after the
            // dialog is displayed.
            Button okButton = mErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setBackgroundResource(Resources2.drawable.jgsdk_error_dialog_btn_background);
        }
    }

    protected int getActionBarCustomView() {
        return Resources2.layout.jgsdk_actionbar_custom_view;
    }

    /**
     * Returns null when extras is null or has no userMessage key; otherwise the stored int is used
     * as a string resource id.
     */
    protected String getErrorMessage(Bundle extras) {
        String errorMessage = null;
        if ((extras != null) && extras.containsKey("userMessage")) {
            int resId = extras.getInt("userMessage");
            errorMessage = getString(resId);
        }
        return errorMessage;
    }

    protected String getErrorTitle(Bundle extras) {
        String errorTitle = null;
        if ((extras != null) && extras.containsKey("userTitle")) {
            int resId = extras.getInt("userTitle");
            errorTitle = getString(resId);
        }
        return errorTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything that uses mTitle or mSubtitle, such as a subclass calling
        // setTitle after super.onCreate.
        styleActionBar();

        // If all required permissions are not granted yet,
        // request user to grant special permissions individually.
        if (!PermissionUtils.ensureAllMustPermissionsGrant(BaseActivity.this)) {
            // Only the permissions not yet granted are requested; code 2 is matched again in
            // onRequestPermissionsResult.
            PermissionUtils.requestPermissions(BaseActivity.this,
                    2,
                    PermissionUtils.getUnGrantPermissions(BaseActivity.this).toArray(new String[0]));
        }

        if (!initialized) {
            // SDK Logging can be configured here
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Each of the three levels defaults to Warning when no preference has been saved.
            Log.setLogLevel(Log.convertLogLevelString(sharedPreferences.getString("LOGLEVEL",
                    "Warning")));
            Log.setJcfLogLevel(Log.convertLogLevelString(sharedPreferences.getString("JCF_LOGLEVEL",
                    "Warning")));
            Log.setCpveLogLevel(Log.convertLogLevelString(sharedPreferences.getString("CPVE_LOGLEVEL",
                    "Warning")));

            initialized = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible activity; setting the field
        // to null lets the next error build a fresh dialog.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        mErrorDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (2 == requestCode) {
            // Make sure all must permissions request granted.
            // Otherwise, finish the activity.
            if (!PermissionUtils.ensureAllMustPermissionsGrant(this)) {
                // Any required permission still refused ends the activity; results with other
                // request codes are ignored here.
                finish();
            }
        }
    }

    /**
     * Sets the action bar subtitle; hides it when the text is empty
     */
    public void setSubtitle(CharSequence title) {
        // Calling stop first means a chronometer started by startChronometer no longer ticks over
        // the text set here.
        mSubtitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mSubtitle.stop();
        mSubtitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Reads back getTitle() so the custom view shows the resolved text the activity now
        // stores.
        mTitle.setText(getTitle());
    }

    @Override
    public void setTitle(CharSequence newTitle) {
        super.setTitle(newTitle);
        mTitle.setText(getTitle());
    }

    @Override
    public void setTitleColor(int textColor) {
        super.setTitleColor(textColor);
        mTitle.setTextColor(textColor);
        mSubtitle.setTextColor(textColor);
    }

    /**
     * Starts chronometer and sets base to provided value
     */
    public void startChronometer(long base) {
        mSubtitle.setVisibility(View.VISIBLE);
        // base is on the SystemClock.elapsedRealtime clock; passing the current elapsedRealtime
        // shows 00:00 and counts up from there.
        mSubtitle.setBase(base);
        mSubtitle.start();
    }
}
