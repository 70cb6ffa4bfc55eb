/*
 * Parses an update-check JSON reply into an AppVersionInfo. It returns null for a non-zero
 * errcode, a parse failure or a non-blank msg.
 */
package app.core;

import org.json.JSONObject;

public class UpdateParser implements ResponseParser<UpdateInfo> {
    //解析服务器返回的json数据

    public UpdateInfo parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int errCode = json.getInt("errcode");
            if (errCode == 0) {
                // Only the data object of the first action is read. A missing or empty actions
                // array throws, and the result is null.
                JSONObject data = json.getJSONArray("actions").getJSONObject(0).getJSONObject("data");
                AppVersionInfo updateInfo = new AppVersionInfo();
                String msg = data.optString("msg");
                // A non-blank msg makes the method return null. Missing fields fall back to the
                // optX defaults: empty string, 0 or false.
                if (PluginBridge.isBlank(msg)) {
                    updateInfo.featureContent = data.optString("message");
                    updateInfo.url = data.optString("url");
                    updateInfo.fileSize = data.optLong("fileSize");
                    updateInfo.fileMd5 = data.optString("fileMd5");
                    updateInfo.versionName = data.optString("version");
                    updateInfo.versionCode = data.optInt("versionCode");
                    updateInfo.hasUpdate = true;
                    updateInfo.forceUpdate = data.optBoolean("forceUpdate");
                    return updateInfo;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
