/*
 * Builds the device part of request query strings, which is a duo value from analytics plus an MD5
 * hex digest of the device id. getUuid returns the raw, unhashed id from the same device record.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.ralredor.fasttv.main.LiveApplication;

import java.security.MessageDigest;

public class DeviceParams {
    public static String buildQueryParams(){
        // The result begins with "?&", so it is a whole query string that can be appended directly
        // to a base URL.
        return new StringBuilder("?&duo=").append(Analytics.EventReporter.getDuoValue())
                .append("&dto=").append(getDeviceIdMd5(LiveApplication.appContext)).toString();
    }

    public static String getDeviceIdMd5(Context ctx) {
        String dto = "";
        DeviceRecord deviceRecord = DeviceInfoHelper.getInstance(ctx);
        // This placeholder is used when there is no record or its device id is empty, and it is
        // then hashed like any real id.
        String deviceId = "ffffffffffffffffffffffff";
        if (deviceRecord != null && !StringHelper.isEmpty(deviceRecord.deviceId)) {
            deviceId = deviceRecord.deviceId;
        }
        if (PluginBridge.isBlank(deviceId)) {
            // Build.ID is used only when the chosen id is blank according to PluginBridge.isBlank.
            deviceId = Build.ID;
        }
        // Any failure while hashing is swallowed and leaves dto as "", so callers get an empty
        // string rather than an exception.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(deviceId.getBytes());
            dto = PluginBridge.toHex(digest.digest(), null);
        } catch (Throwable th) {
        }
        return dto;
    }

    /** The device id, the one id sent as uuid; "" when none is known. */
    public static String getUuid(Context ctx) {
        DeviceRecord deviceRecord = DeviceInfoHelper.getInstance(ctx);
        return deviceRecord == null || deviceRecord.deviceId == null ? "" : deviceRecord.deviceId;
    }
}
