// Stand-in for org.codechimp.apprater.AppRater (library "AppRater", not served from Maven Central):
// counts the app's launches and the days since the first one in SharedPreferences, and once both pass
// their thresholds asks the user to rate the app (rate / later / no thanks).
package org.codechimp.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    static final String PREFS = "apprater";
    static final String LAUNCHES = "launch_count";
    static final String FIRST_LAUNCH = "date_firstlaunch";
    static final String DONT_SHOW = "dontshowagain";

    private static int daysUntilPrompt = 3;
    private static int launchesUntilPrompt = 7;

    public static void setDaysUntilPrompt(int days) {
        daysUntilPrompt = days;
    }

    public static void setLaunchesUntilPrompt(int launches) {
        launchesUntilPrompt = launches;
    }

    /** Call on each launch: counts it, and shows the rating dialog when due. */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW, false)) return;
        SharedPreferences.Editor editor = prefs.edit();
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        editor.putLong(LAUNCHES, launches);
        long first = prefs.getLong(FIRST_LAUNCH, 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, first);
        }
        editor.apply();
        if (launches >= launchesUntilPrompt
                && System.currentTimeMillis() >= first + daysUntilPrompt * 24L * 60 * 60 * 1000) {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                showRateDialog(context, editor);
            }
        }
    }

    static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        // The title and message are fixed English text here; the library takes them from its
        // string resources.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW, true).apply();
                        Intent market = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        try {
                            context.startActivity(market);
                        } catch (ActivityNotFoundException noStore) {
                            // no app store on this device
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // counting starts again
                        editor.putLong(LAUNCHES, 0).putLong(FIRST_LAUNCH, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW, true).apply();
                    }
                })
                .show();
    }
}
