package app.core;

import android.content.Context;
import android.os.Build;

import com.ralredor.fasttv.main.LiveApplication;

import java.security.MessageDigest;

public class DeviceParams {
    public static String buildQueryParams(){
        // Produces "?&duo=<value>&dto=<hex digest of the device id>".
        return StringBuilders.of("?&duo=").append(Analytics.EventReporter.getDuoValue())
                .append("&dto=").append(getDeviceIdMd5(LiveApplication.appContext)).toString();
    }

    public static String getDeviceIdMd5(Context ctx) {
        String dto = "";
        DeviceRecord deviceRecord = DeviceStore.getInstance(ctx);
        String deviceId = "ffffffffffffffffffffffff";
        // The stored id is used when present; otherwise the fixed fallback string is hashed.
        if (deviceRecord != null && !PluginInvoker.isEmptyString(deviceRecord.deviceId)) {
            deviceId = deviceRecord.deviceId;
        }
        if (ApiClient.isBlank(deviceId)) {
            // Build.ID is used only when the chosen id is blank according to ApiClient.isBlank.
            deviceId = Build.ID;
        }
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(deviceId.getBytes());
            dto = ApiClient.toHex(mDigest.digest(), null);
        } catch (Throwable th) {
        }
        return dto;
    }
}
