/*
 * Maps each decoder choice to a fixed integer code, 0 through 3.
 */
package app.core;

public enum DecoderType {
    SYSTEM_DECODER(0),
    DSJ_HARDWARE(1),
    INTELLIGENT_DECODER(2),
    DSJ_SOFTWARE(3);
    
    public int value;

    private DecoderType(int value) {
        this.value = value;
    }
}
