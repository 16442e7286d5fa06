// Stand-in for the class com.google.android.gms.gcm.a_2 of Google Play services GCM
// (com.google.android.gms:play-services-gcm, not served from Maven Central), under the name the code uses.
// NotificationExtenderBackgroundService calls a() before it makes its notification channel and uses no
// result; nothing in the code shows more of what the library does there, so here a() does nothing.
package com.google.android.gms.gcm;

public final class a_2 {
    private a_2() {
    }

    public static void a() {
    }
}
