// Stand-in for com.samsung.android.sdk.accessory.SAAuthenticationToken (Samsung Accessory SDK, a vendor jar not served from Maven Central).
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
    private final int authenticationType;
    private final byte[] key;

    public SAAuthenticationToken(int authenticationType, byte[] key) {
        this.authenticationType = authenticationType;
        this.key = key;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public byte[] getKey() {
        return key;
    }
}
