package app.core;

import java.util.Map;

/**
 * A login ticket as the ticket endpoint answers it: polling time, ticket, the QR code's URL, code and headers.
 */
public class LoginRequest {
    public int pollingTime;
    public String qrUrl;
    public String code;
    public String ticket;
    public Map<String, String> headers;
}
