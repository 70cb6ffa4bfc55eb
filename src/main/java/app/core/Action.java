/*
 * Declares a deprecated callback with one no-argument run method.
 */
package app.core;

@Deprecated
public interface Action {
    void run();
}
