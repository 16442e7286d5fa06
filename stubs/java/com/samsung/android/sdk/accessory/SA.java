// Stand-in for com.samsung.android.sdk.accessory.SA (Samsung Accessory SDK, a vendor jar not served from Maven Central): the SDK's entry point. The stand-in
// supports every device, so initialize() succeeds.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    private boolean initialized;

    public SA() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getVersionCode() {
        // A fixed value here, whatever is installed.
        return 2;
    }
}
