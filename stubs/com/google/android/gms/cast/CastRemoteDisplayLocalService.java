package com.google.android.gms.cast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.Display;

/**
 * Stand-in for Google Cast's CastRemoteDisplayLocalService. A real session needs Google Play
 * services and a cast device; here the cast device's remote display is the first display other
 * than the default one that DisplayManager reports, and the service presents on it.
 */
public abstract class CastRemoteDisplayLocalService extends Service {
    private static CastRemoteDisplayLocalService instance;

    public static CastRemoteDisplayLocalService getInstance() {
        return instance;
    }

    /**
     * Starts the service when a remote display exists. Returns false, starting nothing, when there
     * is none.
     */
    public static boolean startService(Context context, Class<? extends CastRemoteDisplayLocalService> serviceClass) {
        if (findRemoteDisplay(context) == null)
            return false;
        context.startService(new Intent(context, serviceClass));
        return true;
    }

    /**
     * Ends the session: the presentation is dismissed and the service stops.
     */
    public static void stopService() {
        if (instance != null) {
            instance.onDismissPresentation();
            instance.stopSelf();
            instance = null;
        }
    }

    private static Display findRemoteDisplay(Context context) {
        for (Display display : context.getSystemService(DisplayManager.class).getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY)
                return display;
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Display display = findRemoteDisplay(this);
        if (display != null)
            onCreatePresentation(display);
    }

    @Override
    public void onDestroy() {
        onDismissPresentation();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    public abstract void onCreatePresentation(Display display);

    public abstract void onDismissPresentation();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
