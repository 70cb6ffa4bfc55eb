/*
 * Fetches user info for a token in the background and turns the JSON reply into a UserInfo, then
 * reports it to a callback. The result is either null or a UserInfo. Any failure to fetch, to read
 * errCode or to read data gives null. Each data field is read in its own try block, so a missing
 * or mistyped field keeps its default while the others still load.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoTask extends BackgroundTask {
    public String token;
    public UserInfoCallback callback;
    public Map<String, String> params;
    /**
     * Set in the background and read in onPostExecute; it stays 0 when no reply is parsed.
     */
    public int errorCode;

    @Override
    public Object doInBackground() {
        // Used only as a temporary for the string fields; only the final UserInfo or null is
        // returned.
        Object userInfo = null;
        // Null or empty token returns null, which leads to onComplete.
        if (TextUtils.isEmpty(this.token)) {
            return null;
        }
        try {
            // Gets the response body for the token and params.
            String body = PluginBridge.get(this.token, this.params);
            // An empty body leaves the result null, so onComplete runs.
            if (!TextUtils.isEmpty(body)) {
                JSONObject response = new JSONObject(body);
                // A missing errCode throws here, and the outer catch turns that into a null
                // result.
                this.errorCode = response.getInt("errCode");
                UserInfo userInfo2 = new UserInfo();
                // For a nonzero errCode, the UserInfo stays empty. For example, errCode 1001 gives
                // an empty UserInfo, which leads to onError(1001).
                if (this.errorCode == 0) {
                    // A missing data object throws, and the outer catch turns that into a null
                    // result.
                    JSONObject data = response.getJSONObject("data");
                    if (data == null) {
                        return null;
                    }
                    try {
                        userInfo = data.getString("userid");
                        userInfo2.userId = (String) userInfo;
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo = data.getString("nickname");
                        userInfo2.nickname = (String) userInfo;
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo = data.getString("headImgUrl");
                        userInfo2.headImgUrl = (String) userInfo;
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.sex = data.getInt("sex");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.activeTime = data.getLong("activeTime");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.activeProduct = data.getInt("activeProduct");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.loginDays = data.getInt("loginDays");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.continuousLoginDays = data.getInt("continuousLoginDays");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.equityTime = data.getLong("equityTime");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.inviteType = data.getInt("inviteType");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.adEquityTime = data.getLong("adEquityTime");
                    } catch (Exception ignored) {
                    }
                    try {
                        // The JSON key getCoin fills the coin field.
                        userInfo2.coin = data.getInt("getCoin");
                    } catch (Exception ignored) {
                    }
                    try {
                        userInfo2.exclusiveTime = data.getLong("exclusiveTime");
                    } catch (Exception ignored) {
                    }
                }
                // Reached for any errCode once the reply has parsed, so a UserInfo is returned
                // even when it is empty.
                userInfo = userInfo2;
            }
        } catch (Exception ignored) {
        }
        return userInfo;
    }

    @Override
    public void onPostExecute(Object obj) {
        // Null gives onComplete; no userId gives onError, even with errCode 0; otherwise onSuccess.
        // Each step checks for a null callback.
        UserInfo userInfo = (UserInfo) obj;
        if (userInfo != null) {
            // An empty userId also covers a data object that lacks userid or holds it with the
            // wrong type.
            if (TextUtils.isEmpty(userInfo.userId)) {
                UserInfoCallback userInfoCallback = this.callback;
                if (userInfoCallback != null) {
                    userInfoCallback.onError(this.errorCode);
                }
            } else {
                UserInfoCallback userInfoCallback2 = this.callback;
                if (userInfoCallback2 != null) {
                    userInfoCallback2.onSuccess(userInfo);
                }
            }
        } else {
            UserInfoCallback userInfoCallback3 = this.callback;
            if (userInfoCallback3 != null) {
                userInfoCallback3.onComplete();
            }
        }
    }
}
