/*
 * OnUpdateChecked carries every result field in one call, including whether the update is forced
 * and the permanentlyDismissed flag.
 */
package com.cisco.jabber.jcf;

/**
 * Result of SystemService.CheckForUpdates: either the update details or a plain failure.
 */
public interface CheckForUpdatesCallback extends UnifiedCallback {

    void OnUpdateChecked(boolean updateAvailable, boolean forceUpdate, int totalPending, String newVersion, String serverUrl, String whatsNewLink, String uuid, boolean permanentlyDismissed);

    void OnUpdateCheckFailed();
}
