/*
 * Runs as a started Android Service that turns incoming intents into FloaterController calls, with
 * the TASK extra choosing between showing the floater, hiding it, or hiding it and then stopping
 * the service. On API 23 and later, if overlay permission is missing, it clears the
 * alwaysShowFloater preference and stops itself before the controller is touched.
 */
package com.dratara.ski.ui.floating;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.dratara.ski.sharedprefs.SharedPrefsDefault;

public class FloaterService extends Service {

    public static final String TAG = "FloaterService";

    public static final String TASK = "floaterServiceTask";
    public static final int TASK_START = 0;
    public static final int TASK_HIDE = 1;
    public static final int TASK_SHUTDOWN = 2;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(this)) {
                SharedPrefsDefault.getInstance(this).put("alwaysShowFloater", false);
                stopSelf();
                return START_STICKY;
            }
        }

        // A sticky service can be restarted with a null intent; in that case no task runs.
        if(intent != null) {
            // A missing TASK extra defaults to TASK_START, and any unknown value does nothing.
            switch (intent.getIntExtra(TASK, TASK_START)) {
                case TASK_START:
                    FloaterController.getInstance(this).showFloater();
                    break;
                case TASK_HIDE:
                    FloaterController.getInstance(this).hideFloater();
                    break;
                case TASK_SHUTDOWN:
                    FloaterController.getInstance(this).hideFloater();
                    stopSelf();
                    break;
            }
        }

        return START_STICKY;
    }
}
