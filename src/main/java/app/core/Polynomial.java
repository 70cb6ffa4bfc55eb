/*
 * Keeps the field and the caller's coefficient array by reference, without copying either.
 */
package app.core;

/** A polynomial over a GaloisField, coefficients highest degree first. */
public final class Polynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
