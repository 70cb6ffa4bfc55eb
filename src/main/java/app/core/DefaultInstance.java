/*
 * Holds the single shared DefaultInstance, built when the class loads.
 */
package app.core;

/**
 * 默认实例
 */
public final class DefaultInstance extends BaseInstance {
    public final static DefaultInstance INSTANCE = new DefaultInstance();
}
