package mobile.visuals.ascenttotranscendence.chromecast;

import android.app.Presentation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;

import androidx.preference.PreferenceManager;

import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.animations.ThreeDVisualAFX;
import mobile.visuals.ascenttotranscendence.animations.Transcendence;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * The visual on the cast display, driven as on GLActivity. The phone's rotation sensor turns it
 * while the gyroscope setting is on.
 */
public class FirstScreenPresentation extends Presentation {
    private static FirstScreenPresentation shown;
    private Transcendence visual;
    private SensorManager sensorManager;

    public FirstScreenPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2 makes valuesOnCreate load the stored visual settings.
        SettingsHandlerA2T.currentActivity = 2;
        new SettingsHandlerA2T(getContext(), false).valuesOnCreate();
        visual = new Transcendence(getContext());
        GLSurfaceView glView = new GLSurfaceView(getContext());
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(visual);
        setContentView(glView);
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        shown = this;
        gyroChange();
    }

    public ThreeDVisualAFX getChoosenTVisual() {
        return visual;
    }

    /**
     * Shows the visual of a main menu row and stores its shape as the shape setting, as on the
     * phone; restart also resets the music normalizers.
     */
    public void changeVisual(int row, boolean restart) {
        SettingsHandlerA2T.shape = MainMenuActivity.visualShapes[row];
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString(SettingsHandlerA2T.PREFERENCE_shape, String.valueOf(SettingsHandlerA2T.shape)).apply();
        if (restart && visual != null) visual.calibrate();
    }

    /**
     * Follows the gyroscope setting: the rotation sensor is listened to only while it is on.
     */
    public static void gyroChange() {
        if (shown == null) return;
        shown.sensorManager.unregisterListener(shown.visual);
        Sensor rotation = shown.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (GLActivity.enableGyroscope && rotation != null)
            shown.sensorManager.registerListener(shown.visual, rotation, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sensorManager.unregisterListener(visual);
        if (shown == this) shown = null;
    }
}
