package app.core;

/** The base of the barcode format constants. */
public class ConstantsBase {
}
