package mobile.visuals.ascenttotranscendence.chromecast;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.ExtraSettings;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;

/**
 * The visual settings while casting: the same entries as on the phone, which the presentation's
 * visual reads on its next frame, plus the cast gyroscope settings.
 */
public class SettingsActivityCast extends ExtraSettings {

    @Override
    public void postPreferenceCreation() {
        super.postPreferenceCreation();
        PreferenceScreen screen = PrefsFragment.m_currentInstance.getPreferenceScreen();
        if (screen == null || screen.findPreference("gyroCast") != null) return;
        Preference gyro = new Preference(this);
        gyro.setKey("gyroCast");
        gyro.setTitle(R.string.menu_gyro);
        gyro.setIntent(new Intent(this, GyroSettingsCast.class));
        screen.addPreference(gyro);
    }
}
