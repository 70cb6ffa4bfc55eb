/*
 * An immutable pair of a stream's name and rate, both kept as the strings given, with no parsing
 * or checks.
 */
package app.core;

/** One stream of the playing channel, as the plug-in lists it: its name and rate. */
public class StreamInfo {

    public final String name;
    public final String rate;

    public StreamInfo(String name, String rate) {
        this.name = name;
        this.rate = rate;
    }
}
