package mobile.visuals.ascenttotranscendence.utilities;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MyBackUpPlace extends BackupAgentHelper {

    // A key to uniquely identify the set of backup data
    private static final String PREFS_BACKUP_KEY = "backup";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        // Backs up the same preferences file that MyService reads for the radio choice, under the
        // backup key.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, SettingsHandlerA2T.PREFERENCES);
        addHelper(PREFS_BACKUP_KEY, helper);
    }

}
