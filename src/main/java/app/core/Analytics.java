/*
 * Handles login for the app: headers() builds the common request parameters, fetchTicket requests
 * a login ticket through PollingTask2, checkLogin polls that ticket's state with PollingTask and
 * LOGIN_PARSER, and register fetches the user info through UserInfoTask. Login state is read from
 * the shared SessionHolder preferences, so isEnabled and the userid/authorization headers follow
 * whatever was last stored there. Running polls and ticket fetches are kept in maps keyed by their
 * listener or hook, so cancel can stop them later. Each map is guarded by synchronizing on the map
 * itself.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account (login) manager: fetches login tickets, polls their login state, fetches the user info and tells
 * whether a user is logged in (user_id and authorization stored).
 */
public class Analytics {
    /**
     * The shared instance; EventReporter reads the user id through it.
     */
    public static final Analytics instance = new Analytics();

    /** Reads the poll answer's data into a LoginResult. */
    public static final ResponseParser<LoginResult> LOGIN_PARSER = new ResponseParser<LoginResult>() {
        @Override
        public LoginResult parse(String response) {
            try {
                // Only the data object is read, and a missing data key throws JSONException, which
                // is rethrown unchecked below.
                JSONObject data = new JSONObject(response).getJSONObject("data");
                LoginResult result = new LoginResult();
                // optString and optLong give an empty string or 0 for missing keys, so a result
                // can carry blank credentials instead of failing.
                result.userId = data.optString("userid");
                result.authorization = data.optString("authorization");
                result.firstLoginTime = data.optLong("firstLoginTime");
                return result;
            } catch (org.json.JSONException e) {
                // PollingTask logs it and polls again
                throw new IllegalStateException(e);
            }
        }
    };

    /**
     * Passed to DeviceParams.getUuid by headers() to build the uuid header.
     */
    public Context context;
    /**
     * The key last passed to checkLogin that found a stored request; it is set just before that
     * poll starts.
     */
    public String activeLoginKey;
    /**
     * Holds at most one poll per listener, because checkLogin cancels and replaces any earlier
     * entry for the same listener.
     */
    public final Map<LoginStatusListener, PollingTask<LoginResult>> polls = new HashMap<>();
    /**
     * Ticket fetches keyed by hook, so cancel can detach a hook from a fetch that is still
     * running.
     */
    public final Map<LoginHook, LoginPollListener> ticketFetches = new HashMap<>();

    public boolean isEnabled() {
        // Both stored values must be non-empty. With no preference store both read as empty, so
        // the user counts as logged out.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getAuthorization());
    }

    public String getUserId() {
        return getPref("user_id");
    }

    public String getAuthorization() {
        return getPref("authorization");
    }

    public String getPref(String key) {
        PreferenceHolder prefs = SessionHolder.getInstance().prefs;
        // With no preference store, every key reads as an empty string.
        return prefs == null ? "" : prefs.preferences.getString(key, "");
    }

    /** The parameters every account request sends (as headers). */
    public Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        String appId = SessionHolder.getInstance().appId;
        // appId is always sent, as an empty string when the session has none.
        headers.put("appId", appId == null ? "" : appId);
        headers.put("uuid", DeviceParams.getUuid(context));
        // Credentials are added only in pairs, so a half-stored login sends neither of them.
        if (isEnabled()) {
            headers.put("userid", getUserId());
            headers.put("authorization", getAuthorization());
        }
        return headers;
    }

    /** Fetches a login ticket for key; the hook's presenter shows its code. */
    public void fetchTicket(LoginHook hook, String key) {
        // The listener is registered before the task starts, so a cancel can find it while the
        // fetch is still running.
        LoginPollListener listener = new LoginPollListener(SessionHolder.getInstance(), key, hook);
        synchronized (ticketFetches) {
            ticketFetches.put(hook, listener);
        }
        PollingTask2 task = new PollingTask2();
        task.url = UrlProvider.instance.getUrl(ApiEndpoints.API_LOGIN_TICKET);
        task.params = headers();
        task.listener = listener;
        task.execute();
    }

    /** Polls the login state of key's ticket, replacing the listener's earlier polling. */
    public void checkLogin(LoginStatusListener listener, String key) {
        // Cancelling first keeps each listener down to a single poll.
        cancelPoll(listener);
        SessionHolder session = SessionHolder.getInstance();
        // A null key is looked up as an empty string. If there is no stored request, or no entries
        // map, failure is reported at once and nothing is polled.
        LoginRequest request = session.entries == null ? null : session.entries.get(key == null ? "" : key);
        if (request == null) {
            listener.onFailure();
            return;
        }
        PollingTask<LoginResult> task = new PollingTask<>();
        task.url = UrlProvider.instance.getUrl(ApiEndpoints.API_LOGIN_POLL);
        task.params = headers();
        // The request's own headers are merged after the common ones, so they override same-named
        // entries. The ticket is put last and always wins.
        if (request.headers != null) {
            task.params.putAll(request.headers);
        }
        task.params.put("ticket", request.ticket);
        task.pollInterval = request.pollingTime;
        task.parser = LOGIN_PARSER;
        // The callback gets the request's code along with the listener and the session.
        task.callback = new LoginPollCallback(listener, session, request.code);
        // The task is registered before execute, so a cancelPoll that runs right after can still
        // set its flag.
        synchronized (polls) {
            polls.put(listener, task);
        }
        activeLoginKey = key;
        task.execute();
    }

    /** Stops the listener's polling and the hook's ticket redraw. */
    public void cancel(LoginStatusListener listener, LoginHook hook) {
        cancelPoll(listener);
        synchronized (ticketFetches) {
            LoginPollListener fetch = ticketFetches.remove(hook);
            if (fetch != null) {
                // Nulling the hook drops the fetch listener's reference to it, even if the fetch
                // itself goes on.
                fetch.hook = null;
            }
        }
    }

    /**
     * Sets the task's cancelled flag and forgets it. A listener with no poll is ignored.
     */
    public void cancelPoll(LoginStatusListener listener) {
        synchronized (polls) {
            PollingTask<LoginResult> task = polls.remove(listener);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    /** Fetches the user info and stores it; an error code from the server logs the user out. */
    public void register(UserInfoCallback callback) {
        UserInfoTask task = new UserInfoTask();
        // The user-info URL goes into the task's token field.
        task.token = UrlProvider.instance.getUrl(ApiEndpoints.API_USER_INFO);
        task.params = headers();
        // PrefsSyncCallback is given both the session and the caller's callback.
        task.callback = new PrefsSyncCallback(SessionHolder.getInstance(), callback);
        task.execute();
    }

    public static class EventReporter {
        /** The logged-in user's id, "" when none. */
        public static String getDuoValue() {
            return instance.getUserId();
        }
    }
}
