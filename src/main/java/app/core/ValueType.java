/*
 * Lists four value kinds: AUTO, TEXT, BYTE and NUMERIC.
 */
package app.core;

/**
 * 值类型
 */
public enum ValueType {
    AUTO,

    TEXT,

    BYTE,

    NUMERIC;
}
