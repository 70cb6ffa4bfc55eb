/*
 * Builds antilog and log tables for a binary extension field from a primitive polynomial and uses
 * them for multiplication, while addition and subtraction are both XOR. The preset fields range in
 * size from 16 to 4096, and each one stores a generator base alongside its tables.
 */
package app.core;

public final class GaloisField {
    public static final GaloisField FIELD_4201 = new GaloisField(4201, 4096, 1);
    public static final GaloisField FIELD_1033 = new GaloisField(1033, 1024, 1);
    public static final GaloisField FIELD_67 = new GaloisField(67, 64, 1);
    public static final GaloisField FIELD_19 = new GaloisField(19, 16, 1);
    public static final GaloisField FIELD_285 = new GaloisField(285, 256, 0);
    public static final GaloisField FIELD_301 = new GaloisField(301, 256, 1);
    public static final GaloisField DEFAULT_FIELD = FIELD_301;
    public final int primitive;
    public final int size;
    public final int[] expTable;
    public final int[] logTable;
    public final int generatorBase;
    public final Polynomial zeroPolynomial;

    /**
     * The size must be a power of two, because the reduction below masks with size - 1.
     */
    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int power = 1;
        int i = 0;
        while (i < size) {
            this.expTable[i] = power;
            // Doubling is multiplication by x; past the top bit it is reduced by the polynomial.
            // For size 16 and polynomial 19, powers run 1, 2, 4, 8, then 16 becomes (16 ^ 19) & 15
            // = 3.
            power *= 2;
            if (power >= size) {
                power = (power ^ primitive) & (size - 1);
            }
            i++;
        }
        // This stops at size - 2 because, for a primitive polynomial, the power cycle returns to
        // 1, so one more step would overwrite log[1]; log[0] is left at 0 and is never read.
        for (int exponent = 0; exponent < size - 1; exponent++) {
            this.logTable[this.expTable[exponent]] = exponent;
        }
        this.zeroPolynomial = new Polynomial(this, new int[]{0});
        // Normalizes the coefficients of the constant one; the result is not kept.
        int[] coefficients = {1};
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero != length) {
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
            }
        }
    }

    /**
     * Inputs must lie in 0..size-1, or the table lookups go out of range.
     */
    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds the logs modulo size - 1. In GF(16), 2 * 8 gives log 1 + log 3 = 4, and exp[4] = 3.
        return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
    }

    /**
     * In characteristic two, addition and subtraction are the same XOR.
     */
    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    @Override
    public String toString() {
        // Formats the field, for example as GF(0x13,16) for FIELD_19.
        return StringHelper.newBuilder("GF(0x").append(Integer.toHexString(this.primitive)).append(',').append(this.size).append(')').toString();
    }
}
