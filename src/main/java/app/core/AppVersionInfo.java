package app.core;

/** An update of the app itself (the APK), as UpdateParser reads it. */
public class AppVersionInfo extends UpdateInfo {
}
