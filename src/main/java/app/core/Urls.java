/*
 * Holds two fixed URLs, each with the device query parameters appended when the interface is
 * initialized.
 */
package app.core;

public interface Urls {

    String siteUrl = "http://www.tvportal.example/portal-lite" + DeviceParams.buildQueryParams();
    String weixinUrl = "http://weixin.qq.com/r/YOUR_ACCOUNT_CODE" + DeviceParams.buildQueryParams();
}
