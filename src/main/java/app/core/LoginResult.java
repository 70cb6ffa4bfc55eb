/*
 * The user id, authorization and first-login time that a successful poll reports.
 */
package app.core;

/** The data of a successful login poll. */
public class LoginResult {
    public String userId;
    public String authorization;
    public long firstLoginTime;
}
