/*
 * Callback contract that receives an EncoderContext to act on.
 */
package app.core;

public interface EventHandler {

    void handle(EncoderContext context);

}
