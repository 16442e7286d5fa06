/*
 * Sets up a key store and switches certificate pinning off before the app's own start-up runs, so
 * every Robolectric run starts with both in place.
 */
package com.quanelix.application;

import com.quanelix.application.ebanking_asyncs.TestKeyStore;
import com.quanelix.application.utils.AppConfig;

/**
 * Host set-up for every Robolectric run, the tests and the start command alike: Robolectric takes this class
 * (Test + the manifest's application class) in place of MyBLF_Application. The host JVM gets the key store that
 * Android has (for the encrypted preferences), and the code's own certificate pinning switch is off
 * (AppConfig.certificatePinningEnabled false), so the app trusts the bank's server stand-in.
 */
public class TestMyBLF_Application extends MyBLF_Application {
    @Override
    public void onCreate() {
        // Both steps come before super.onCreate, so the app's own start-up already finds the key
        // store and the pinning switch off.
        TestKeyStore.install();
        AppConfig.certificatePinningEnabled = false;
        super.onCreate();
    }
}
