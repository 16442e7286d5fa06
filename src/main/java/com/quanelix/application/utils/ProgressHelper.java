/*
 * Builds a white flower-style progress dialog over a dark gray fade and shows it unless the
 * context is an Activity that is finishing; an exception thrown while showing is logged, not
 * rethrown.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import cc.cloudist.acplibrary.ACProgressFlower;

public class ProgressHelper {
    static String loadingText = "";

    public static ACProgressFlower showProgress(Context context) {
        ACProgressFlower dialog = new ACProgressFlower.Builder(context).direction(100)
                .themeColor(Color.WHITE)
                .text(loadingText)
                .sizeRatio(0.15f)
                .fadeColor(Color.DKGRAY)
                .build();

        try {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Returned even when it was never shown, so callers can dismiss it in every case.
        return dialog;
    }
}
