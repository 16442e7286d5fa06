/*
 * Checks and requests the runtime permissions listed in MUST_PERMISSIONS. getUnGrantPermissions is
 * the single check and ensureAllMustPermissionsGrant reduces it to yes or no. requestPermissions
 * forwards any array, typically the missing list, to the system dialog.
 */
package com.cisco.jabber.guest.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions a call cannot do without: the phone state (to tell the device apart and to hold
 * the call during a phone call), the microphone and the camera.
 */
public final class PermissionUtils {

    private static final String[] MUST_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private PermissionUtils() {
    }

    public static boolean ensureAllMustPermissionsGrant(Context context) {
        return getUnGrantPermissions(context).isEmpty();
    }

    /**
     * Returns a new list in MUST_PERMISSIONS order holding only the permissions not yet granted;
     * an empty list means all are granted.
     */
    public static List<String> getUnGrantPermissions(Context context) {
        List<String> ungranted = new ArrayList<String>();
        for (String permission : MUST_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            }
        }
        return ungranted;
    }

    /**
     * The answer arrives later in the activity's onRequestPermissionsResult, tagged with the same
     * requestCode.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
