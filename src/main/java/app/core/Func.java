/*
 * Small static helpers. One reads a version number from a bundled asset, one checks a string for
 * blankness through PluginBridge, and one reads the first line of a file on disk.
 */
package app.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/** Helpers of the SCE service. */
public class Func {

    /** Version of a libsce bundled in the assets ("sce_version" holds it); 0 when none is bundled. */
    public static int getAssetsSoVersionCode(Context context) {
        // A missing asset, text that is not an integer, and an empty asset all end in the catch
        // and give 0. Try-with-resources closes both the scanner and the stream.
        try (InputStream in = context.getAssets().open("sce_version"); Scanner scanner = new Scanner(in)) {
            return scanner.nextInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNullOrBlank(String s) {
        return PluginBridge.isBlank(s);
    }

    /** The first line of a file. */
    public static String readFile(String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Only the first line is read, and an empty file gives null.
            return reader.readLine();
        }
    }
}
