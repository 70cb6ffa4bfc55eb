/*
 * Subclasses decide for each class which ObjectSerializer MapSerializer uses.
 */
package app.core;

/** The type key and the serializer for each class, used by MapSerializer. */
public abstract class SerializeConfig {
    public String typeKey = "@type";

    public abstract ObjectSerializer getSerializer(Class<?> clazz);
}
