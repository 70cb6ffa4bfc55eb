/*
 * Plain mutable fields filled from the user info answer; exclusiveTime starts at -1, while the
 * other fields default to 0, false or null.
 */
package app.core;

/** The logged-in user's info from the user info endpoint. */
public class UserInfo {
    public String userId;
    public String nickname;
    public String headImgUrl;
    public int sex;
    public long activeTime;
    public int activeProduct;
    public int loginDays;
    public int continuousLoginDays;
    public long equityTime;
    public int inviteType;
    public long adEquityTime;
    public int coin;
    public long exclusiveTime = -1L;
}
