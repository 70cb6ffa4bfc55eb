/*
 * Links each serialized value to its parent, so toString can build a path string such as
 * $.items[2], which is cached after the first call.
 */
package app.core;

public class JsonPath {
    public transient String path;
    public final JsonPath parent;
    public Object object;
    public final Object fieldName;

    public JsonPath(JsonPath parent, Object object, Object fieldName) {
        this.parent = parent;
        this.object = object;
        this.fieldName = fieldName;
    }

    @Override
    public String toString() {
        // Integer field names become bracketed indexes and other names are dotted: the root gives
        // $, a child "items" gives $.items, and its index 2 gives $.items[2].
        if (this.path == null) {
            if (this.parent == null) {
                this.path = "$";
            } else if (this.fieldName instanceof Integer) {
                this.path = this.parent.toString() + "[" + this.fieldName + "]";
            } else {
                this.path = this.parent.toString() + "." + this.fieldName;
            }
        }
        return this.path;
    }
}
