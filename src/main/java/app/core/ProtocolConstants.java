/*
 * Holds a fixed table of integer codes as a shared static array.
 */
package app.core;

public final class ProtocolConstants extends ConstantsBase {
    public static final int[] codes = new int[]{0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
}
