/*
 * String helpers: a null-or-empty test, a builder seeded with a string, and a bridge to zxing's
 * Data Matrix look-ahead, which is reached by reflection with its access forced open.
 */
package app.core;

public class StringHelper {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    /**
     * The Data Matrix encodation mode (0 ASCII .. 5 Base 256) that suits the text from startPos best,
     * given the current mode: zxing's own look-ahead test (HighLevelEncoder.lookAheadTest).
     */
    public static int lookAhead(CharSequence msg, int startPos, int currentMode) {
        try {
            // The method is looked up again on every call; a missing class or method, or an
            // exception thrown inside it, becomes an IllegalStateException.
            java.lang.reflect.Method test = Class.forName("com.google.zxing.datamatrix.encoder.HighLevelEncoder")
                    .getDeclaredMethod("lookAheadTest", CharSequence.class, int.class, int.class);
            test.setAccessible(true);
            // The method is static, so the receiver is null, and its int result comes back boxed.
            return (Integer) test.invoke(null, msg, startPos, currentMode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
