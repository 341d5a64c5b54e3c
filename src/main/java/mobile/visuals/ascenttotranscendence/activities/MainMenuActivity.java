package mobile.visuals.ascenttotranscendence.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.LinkedList;
import java.util.Queue;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.audio.MusicHandlerRadio;
import mobile.visuals.ascenttotranscendence.billing.InappHandler;
import mobile.visuals.ascenttotranscendence.chromecast.MainMenuView;
import mobile.visuals.ascenttotranscendence.chromecast.PresentationService;
import mobile.visuals.ascenttotranscendence.radio.RadioFragmentActivity;
import mobile.visuals.ascenttotranscendence.utilities.IBaseActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.PermissionHandler;
import mobile.visuals.ascenttotranscendence.utilities.Promoter;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * The start: the menu of visuals, with the other screens, the upsell and casting in the action
 * bar's menu. It owns the state every screen shares as statics.
 */
public class MainMenuActivity extends InAppActivity {

    public static boolean paid, adMic, adGyro, adRW, freeCountry, callstats, portal, screenshot,
            startOtherActivities, showingFullDialog;
    public static IBaseActivity g_BaseActivity;
    public static MusicHandlerRadio musicHandlerRadio;

    /**
     * Steps of the first-time flow, in order. The current one is stored under "Ftue42".
     */
    public enum FTUEStates {RADIO_ACTIVITY, SETTINGS, SWIPE_UP}

    public static String currentFtueState;
    public static Queue<FTUEStates> statesQueue = new LinkedList<>();
    public static SharedPreferences.Editor editor;

    /**
     * The shape each menu row shows; the inverse of MainMenuView.setStartVisual.
     */
    public static final int[] visualShapes = {1, 0, 15, 3, 11, 19, 9, 17, 4, 6, 14, 22, 20};

    private static final int MENU_RADIO = 1, MENU_SETTINGS = 2, MENU_GYRO = 3, MENU_MIC = 4, MENU_FULL = 5, MENU_CAST = 6;

    private MainMenuView mainMenuView;
    private int promoterShown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_BaseActivity = this;
        SharedPreferences prefs = getSharedPreferences(SettingsHandlerA2T.PREFERENCES, MODE_PRIVATE);
        editor = prefs.edit();
        paid = prefs.getBoolean("PREFERENCE_PAID", false);

        currentFtueState = prefs.getString("Ftue42", FTUEStates.RADIO_ACTIVITY.name());
        statesQueue.clear();
        for (FTUEStates state : FTUEStates.values()) {
            if (state.ordinal() >= FTUEStates.valueOf(currentFtueState).ordinal()) statesQueue.add(state);
        }

        // The last channel is chosen again, but only plays when the user asks for it.
        if (prefs.contains(SettingsHandlerA2T.PREFERENCE_channelint)) {
            new SettingsHandlerA2T(this, false).setchannel(prefs.getInt(SettingsHandlerA2T.PREFERENCE_channelint, SettingsHandlerA2T.channel));
            if (MusicHandlerRadio.state == 0) MusicHandlerRadio.state = 1;
        }
        // A paid user's gyroscope and microphone come back as their screens stored them; an ad
        // unlock lasts one run. A settings screen still open below keeps its currentActivity.
        if (paid) {
            int shownScreen = SettingsHandlerA2T.currentActivity;
            for (int screen : new int[]{9, 11}) {
                SettingsHandlerA2T.currentActivity = screen;
                new SettingsHandlerA2T(this, false).valuesOnChange(PreferenceManager.getDefaultSharedPreferences(this));
            }
            SettingsHandlerA2T.currentActivity = shownScreen;
        }
        if (musicHandlerRadio == null) musicHandlerRadio = new MusicHandlerRadio(this);
        startService(new Intent(this, MyService.class).setAction(MyService.START_SERVICE));

        if (!paid) {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);
        }

        mainMenuView = new MainMenuView(this, null);
        mainMenuView.setAE(this);
        mainMenuView.setCast(SettingsHandlerA2T.cast, this);
        setContentView(mainMenuView);

        if (new PermissionHandler(this, Build.VERSION.SDK_INT).checkPermissions())
            SettingsHandlerA2T.musicAllowed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        g_BaseActivity = this;
        startOtherActivities = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionHandler.MY_REQUEST_CODE) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        SettingsHandlerA2T.musicAllowed = granted;
    }

    /**
     * Opens the visual of the tapped menu row. Its shape is stored as the shape setting, which the
     * visual loads with the others.
     */
    public void choosingVisual(int row) {
        SettingsHandlerA2T.shape = visualShapes[row];
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(SettingsHandlerA2T.PREFERENCE_shape, String.valueOf(SettingsHandlerA2T.shape)).apply();
        startActivity(new Intent(this, GLActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_RADIO, Menu.NONE, R.string.menu_radio);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.zz47);
        menu.add(Menu.NONE, MENU_GYRO, Menu.NONE, R.string.menu_gyro);
        menu.add(Menu.NONE, MENU_MIC, Menu.NONE, R.string.menu_mic);
        if (!paid) menu.add(Menu.NONE, MENU_FULL, Menu.NONE, R.string.menu_full);
        menu.add(Menu.NONE, MENU_CAST, Menu.NONE, SettingsHandlerA2T.cast ? R.string.menu_cast_stop : R.string.menu_cast);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        return onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case MENU_RADIO:
                startActivity(new Intent(this, RadioFragmentActivity.class));
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, ExtraSettings.class));
                return true;
            case MENU_GYRO:
                startActivity(new Intent(this, GyroSettings.class));
                return true;
            case MENU_MIC:
                startActivity(new Intent(this, MicActivity.class));
                return true;
            case MENU_FULL:
                showingFullDialog = true;
                Promoter promoter = new Promoter();
                promoter.setActivity(this);
                promoter.setCurrentAd(promoterShown++ % 3);
                promoter.show(getSupportFragmentManager(), "promoter");
                return true;
            case MENU_CAST:
                cast(!SettingsHandlerA2T.cast);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts or stops showing the visual on the cast display. Without one the menu stays on the
     * phone.
     */
    private void cast(boolean start) {
        if (!start)
            CastRemoteDisplayLocalService.stopService();
        else if (!CastRemoteDisplayLocalService.startService(this, PresentationService.class)) {
            Toast.makeText(this, R.string.menu_cast_none, Toast.LENGTH_SHORT).show();
            return;
        }
        SettingsHandlerA2T.cast = start;
        mainMenuView.setCast(start, this);
        mainMenuView.invalidate();
    }
}
