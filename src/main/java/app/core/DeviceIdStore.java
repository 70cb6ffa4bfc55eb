/*
 * Reads a per-install id from a file, writing a fresh random UUID without dashes the first time it
 * is read.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** The device id kept in the app's files/device_id, created on first read. */
public class DeviceIdStore {
    public final File file;

    public DeviceIdStore(Context context) {
        file = new File(context.getFilesDir(), "device_id");
    }

    public static DeviceIdStore getInstance(Context context) {
        return new DeviceIdStore(context);
    }

    public String readDeviceId() {
        try {
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The id is written with a trailing newline, and the read below returns the
                    // file's whole content, newline included.
                    out.write((UUID.randomUUID().toString().replace("-", "") + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
