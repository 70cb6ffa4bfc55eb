/*
 * Groups login session state: preferences, request entries, a store and a prefix that defaults to
 * null.
 */
package app.core;

import java.util.Map;

public class SessionConfig {
    public PreferenceHolder prefs;
    public Map<String, LoginRequest> entries;
    public SessionStore store;
    public String prefix = null;
}
