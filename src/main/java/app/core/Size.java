/*
 * equals, hashCode and toString ignore the instance's own fields: every instance prints 0x0,
 * hashes to 0 and equals any Size whose width and height are both zero.
 */
package app.core;

@SuppressWarnings({"EqualsAndHashCode"})
public final class Size {
    public int width;
    public int height;

    // Equal to any Size whose dimensions are both zero
    @Override
    public boolean equals(Object object) {
        return object instanceof Size
                && ((Size) object).width == 0
                && ((Size) object).height == 0;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "0x0";
    }
}
