/*
 * Creates one random UUID string when the class is first initialized and returns that same value
 * through a single shared instance, so the id stays the same only while the class stays loaded.
 */
package com.cisco.jabber.guest.sdk.jcf;

import java.util.UUID;

class DeviceHelper {
    private static final String deviceId;

    private static final DeviceHelper instance;

    static {
        deviceId = UUID.randomUUID().toString();
        instance = new DeviceHelper();
    }

    private DeviceHelper() {}

    static DeviceHelper getInstance()
    {
        return instance;
    }

    public String getDeviceId(){
        return deviceId;
    }
}
