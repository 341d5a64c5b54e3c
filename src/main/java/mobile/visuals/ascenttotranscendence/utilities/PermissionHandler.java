/*
 * Checks the audio permissions the app needs and requests any that are missing, choosing the set
 * by the Android version passed in. From API 33 (TIRAMISU) the set is READ_MEDIA_AUDIO and
 * RECORD_AUDIO; below it, READ_EXTERNAL_STORAGE and RECORD_AUDIO. The answer to a request arrives
 * later in the activity's onRequestPermissionsResult under MY_REQUEST_CODE.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

@SuppressWarnings("All")
public class PermissionHandler {

    public final String[] PERMISSIONS_screenshot = {
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public final String[] PERMISSIONS_ANDROID13 = {
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO
    };

    public final String[] PERMISSIONS_ANDROID_OLD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    public static final int MY_REQUEST_CODE = 200;

    private final Activity activity;

    private int installedAndroid = 0;

    public PermissionHandler(Activity activity, int installedAndroid) {
        this.activity = activity;
        this.installedAndroid = installedAndroid;
    }

    /**
     * Returns true only if every permission in the chosen set is already granted. A false result
     * also starts a request, so callers should wait for the activity's callback before continuing.
     */
    public boolean checkPermissions() {
        boolean result = false;

        if (installedAndroid >= Build.VERSION_CODES.TIRAMISU) {
            result = (alreadyGranted(activity, PERMISSIONS_ANDROID13));
        } else {
            result = (alreadyGranted(activity, PERMISSIONS_ANDROID_OLD));
        }

        if (!result) {
            if (installedAndroid >= Build.VERSION_CODES.TIRAMISU) {
                makeRequest(activity, PERMISSIONS_ANDROID13);
            } else {
                makeRequest(activity, PERMISSIONS_ANDROID_OLD);
            }
        }

        return result;
    }

    public void makeRequest(Activity context, String[] permissions) {
        context.requestPermissions(permissions, MY_REQUEST_CODE);
    }

    /**
     * A null activity or array counts as granted. Otherwise a single denied permission makes the
     * result false.
     */
    private boolean alreadyGranted(Activity context, String... permissions) {
        if (null != context && null != permissions) {
            boolean allGranted = true;
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, permission))
                    allGranted = false;
            }
            return allGranted;
        }
        return true;
    }
}
