/*
 * Base activity that keeps the screen on while shown: onCreate sets the window keep-screen-on
 * flag, and onResume acquires a bright-screen wake lock that onPause releases, ignoring any
 * failure.
 */
package com.ralredor.fasttv.main;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class BaseActivity extends AppCompatActivity{
    /**
     * Used as the wake lock tag and taken from LiveActivity's simple name, not this class's.
     */
    public static final String logTag = LiveActivity.class.getSimpleName();
    /**
     * Null until the first resume, then created once and reused.
     */
    public PowerManager.WakeLock wakeLock;

    @Override
    public void onPause() {
        super.onPause();
        try {
            if(wakeLock != null)
            {
                wakeLock.release();
            }
        }catch (Throwable e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            if(wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, logTag);
            }
            if(wakeLock != null) {
                // Not reference counted, so one release in onPause undoes any number of acquires
                // from repeated resumes; ON_AFTER_RELEASE keeps the screen lit briefly after
                // release.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }catch(Throwable e)
        {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public FragmentManager getFragmentHost() {
        return getSupportFragmentManager();
    }
}
