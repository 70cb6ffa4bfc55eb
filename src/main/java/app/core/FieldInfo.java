/*
 * A plain holder that describes one bean property: its name, its type, and the Field or Method
 * used to set it. isField tells which of the two applies, and isCollection marks collection-typed
 * properties.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** A bean property as ReflectProperty sets it: through the field, or else the method. */
public class FieldInfo {
    public String name;
    public Class<?> type;
    public Field field;
    public Method method;
    public boolean isField;
    public boolean isCollection;
}
