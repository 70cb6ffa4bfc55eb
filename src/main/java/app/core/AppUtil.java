/*
 * Static helpers: building the app's identity parameters for requests, calling plugin methods by
 * reflection, loading a plugin file through a class loader, and checking threads, processes and
 * the device model. Identity values come from PluginBridge's static fields and from DeviceParams.
 */
package app.core;

public class AppUtil {

    /** The app's identity as request headers: appId, packageName, versionName, versionCode, marketChannelName, uuid. */
    public static java.util.HashMap<String, String> buildParams(android.content.Context context) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("appId", nullToEmpty(PluginBridge.appId));
        params.put("packageName", nullToEmpty(PluginBridge.packageName));
        params.put("versionName", nullToEmpty(PluginBridge.versionName));
        // versionCode is a number, so it is converted to text instead of being null-checked.
        params.put("versionCode", String.valueOf(PluginBridge.versionCode));
        params.put("marketChannelName", nullToEmpty(PluginBridge.marketChannelName));
        params.put("uuid", nullToEmpty(DeviceParams.getUuid(context)));
        return params;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Calls the method of cls named name that takes args.length arguments (static when receiver is null). */
    public static Object invokeMethod(Object receiver, Class<?> cls, String name, Object[] args) throws Exception {
        // Only the name and the argument count are compared, not the parameter types, so the first
        // same-count overload in getMethods order is called. Only public methods, inherited ones
        // included, are searched.
        for (java.lang.reflect.Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                // An exception thrown by the target method comes out wrapped in
                // InvocationTargetException.
                return method.invoke(receiver, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    /** A class loader over the plugin file, with the app's loader as parent; null if it can't be made. */
    public static ClassLoader createClassLoader(android.content.Context ctx, java.io.File file) {
        try {
            // Optimized code goes to the app's code-cache directory, and no native library path is
            // given.
            return new dalvik.system.DexClassLoader(file.getAbsolutePath(), ctx.getCodeCacheDir().getAbsolutePath(), null, ctx.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /** The process a component of this app runs in (its manifest android:process); null if unknown. */
    public static String getProcessName(android.content.Context ctx, Class<?> cls) {
        try {
            // The class is looked up as a service component, so a class that isn't a declared
            // service throws and gives null.
            return ctx.getPackageManager().getServiceInfo(new android.content.ComponentName(ctx, cls), 0).processName;
        } catch (Exception e) {
            return null;
        }
    }

    /** On the main thread, work is started in its own thread. */
    public static boolean shouldStartAsync() {
        return isMainThread();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
}
