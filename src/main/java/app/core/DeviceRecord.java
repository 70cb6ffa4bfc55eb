/*
 * A plain holder of the device's id strings and a timestamp.
 */
package app.core;

/** The device's ids. */
public class DeviceRecord {
    public String deviceId;
    public String androidId;
    public String subscriberId;
    public String hardwareId;
    public long timestamp;
}
