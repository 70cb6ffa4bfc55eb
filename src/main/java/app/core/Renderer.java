/*
 * Produces a string from a text and string key-value data.
 */
package app.core;

import java.util.Map;

public interface Renderer
{
    String render(String text, Map<String,String> data);
}
