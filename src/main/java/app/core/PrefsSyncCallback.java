/*
 * Wraps a UserInfoCallback so that user info results are mirrored into the session's preferences
 * before the wrapped callback hears them. Errors reset the stored preferences, and successes write
 * each field under its own key. Every call is then forwarded when a delegate is set.
 */
package app.core;

public class PrefsSyncCallback implements UserInfoCallback
{
	public final UserInfoCallback delegate;
	public final SessionHolder store;
	
	@Override
	public void onError(int code)
	{
		PreferenceHolder preferences;
		// The reset happens before the delegate is told, so the delegate sees cleared preferences.
		if ((preferences = this.store.prefs) != null)
		{
			preferences.reset();
		}
		
		if (this.delegate != null)
		{
			this.delegate.onError(code);
		}
	}
	
	@Override
	public void onSuccess(UserInfo info)
	{
		// Unlike onError, this needs store.prefs to be non-null. A null info skips the writes but
		// is still passed on.
		PreferenceHolder preferences = this.store.prefs;
		if (preferences.editor != null && info != null)
		{
			preferences.editor.putString("nickname", info.nickname).apply();
			preferences.editor.putString("head_img_url", info.headImgUrl).apply();
			preferences.editor.putInt("sex", info.sex).apply();
			preferences.editor.putLong("active_time", info.activeTime).apply();
			preferences.editor.putInt("active_product", info.activeProduct).apply();
			preferences.editor.putInt("login_days", info.loginDays).apply();
			preferences.editor.putInt("continuous_login_days", info.continuousLoginDays).apply();
			preferences.editor.putLong("equity_time", info.equityTime).apply();
			preferences.editor.putInt("invite_type", info.inviteType).apply();
			preferences.editor.putLong("ad_equity_time", info.adEquityTime).apply();
			preferences.editor.putInt("get_coin", info.coin).apply();

			long exclusiveEquityTime;
			// A negative exclusive time leaves the previously stored value in place.
			if (preferences.editor != null && (exclusiveEquityTime = info.exclusiveTime) >= 0L)
			{
				preferences.editor.putLong("exclusive_equity_time", exclusiveEquityTime).apply();
			}
		}
		
		if (this.delegate != null)
		{
			this.delegate.onSuccess(info);
		}
	}
	
	@Override
	public void onComplete()
	{
		if (this.delegate != null)
		{
			this.delegate.onComplete();
		}
	}

	public PrefsSyncCallback(SessionHolder holder, UserInfoCallback userCallback)
	{
		this.store = holder;
		this.delegate = userCallback;
	}
}
