/*
 * Declares a writer that renders its output into any given Appendable.
 */
package app.core;

public interface TextWriter {
    void writeTo(Appendable appendable);
}
