/*
 * Each constant's bit comes from its position, so declaration order is part of the format.
 */
package app.core;

/** Write options tested as bits of JsonWriter.features. */
public enum SerializerFeature {
    SortField, WriteClassName, WriteMapNullValue, PrettyFormat, WriteNonStringKeyAsString, WriteNullNumberAsZero;

    /**
     * SortField gets 1, WriteClassName 2, WriteMapNullValue 4, PrettyFormat 8; reordering the
     * constants changes every mask.
     */
    public final int mask = 1 << ordinal();
}
