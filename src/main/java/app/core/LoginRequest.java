package app.core;

import java.util.Map;

/**
 * Data for one login call: type, url, headers, body and sign.
 */
public class LoginRequest {
    public int type;
    public String body;
    public String sign;
    public String url;
    public Map<String, String> headers;
}
