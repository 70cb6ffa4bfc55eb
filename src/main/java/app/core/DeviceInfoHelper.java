/*
 * Builds one DeviceRecord from a stored device id, the Android ID and the SIM subscriber id, and
 * caches it for the process; computeChecksum gives an Adler-32 over the record's fields.
 * getInstance returns the cached record or builds one through buildInfo, which holds the shared
 * lock while reading the id store. A record is cached only when building succeeds.
 */
package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.zip.Adler32;

public class DeviceInfoHelper {

    public static final Object lock = new Object();
    public static DeviceRecord cached;
    /**
     * A null context or a failed build returns null without caching, so a later call tries again.
     */
    public static synchronized DeviceRecord getInstance(Context context) {
        if (cached != null) {
            return cached;
        }
        return context != null ? (cached = buildInfo(context)) : null;
    }

    public static DeviceRecord buildInfo(Context context) {
        String subscriberId = null;
        if (context != null) {
            synchronized (lock) {
                String deviceId = DeviceIdStore.getInstance(context).readDeviceId();
                if (!StringHelper.isEmpty(deviceId)) {
                    // Only one trailing newline is removed, so a value ending in two newlines
                    // keeps one.
                    if (deviceId.endsWith("\n")) {
                        deviceId = deviceId.substring(0, deviceId.length() - 1);
                    }
                    DeviceRecord record = new DeviceRecord();
                    long now = System.currentTimeMillis();
                    String androidId = DeviceIdUtils.getAndroidId(context);
                    // Reading the subscriber id can throw, for example a SecurityException without
                    // phone-state permission; any exception is ignored and the default id below is
                    // used instead.
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            subscriberId = telephonyManager.getSubscriberId();
                        }
                    } catch (Exception e) {
                    }

                    if (StringHelper.isEmpty(subscriberId)) {
                        subscriberId = DeviceIdUtils.getDefaultId();
                    }
                    record.androidId = androidId;
                    // The Android ID fills both androidId and hardwareId.
                    record.hardwareId = androidId;
                    record.timestamp = now;
                    record.subscriberId = subscriberId;
                    record.deviceId = deviceId;
                    computeChecksum(record);
                    return record;
                }
            }
        }

        return null;
    }

    /**
     * Formats deviceId, androidId, timestamp, subscriberId and hardwareId back to back, with a
     * null field printed as "null" and the timestamp as decimal digits. It returns the Adler-32 of
     * the default-charset bytes, a value from 0 to 2^32-1; a null record gives 0.
     */
    public static long computeChecksum(DeviceRecord deviceInfo) {
        if (deviceInfo != null) {
            String combined = String.format("%s%s%s%s%s", deviceInfo.deviceId, deviceInfo.androidId, deviceInfo.timestamp, deviceInfo.subscriberId, deviceInfo.hardwareId);
            if (!StringHelper.isEmpty(combined)) {
                Adler32 adler = new Adler32();
                adler.reset();
                adler.update(combined.getBytes());
                return adler.getValue();
            }
        }

        return 0;
    }
}
