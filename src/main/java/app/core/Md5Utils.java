/*
 * A lookup table of lowercase hexadecimal digits, where index n gives the digit for value n, so 10
 * gives 'a' and 15 gives 'f'.
 */
package app.core;

public class Md5Utils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
