/*
 * Drives casting end to end under Robolectric: once a second display exists, the main menu's cast
 * item starts PresentationService, and the presentation it shows is then steered from the phone's
 * menu. Each test starts from a freshly built MainMenuActivity with the cast and gyroscope statics
 * cleared. startCasting adds the display, clicks the cast item and builds the service the system
 * would have started. Taps on the drawn menu and on the cast settings screens are then checked
 * against the statics in SettingsHandlerA2T and GLActivity, and against fields of the menu and of
 * the presentation's chosen visual.
 */
package mobile.visuals.ascenttotranscendence;

import static mobile.visuals.ascenttotranscendence.MainMenuTest.shownMenu;
import static mobile.visuals.ascenttotranscendence.MainMenuTest.tap;
import static mobile.visuals.ascenttotranscendence.VisualTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Display;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;


import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.chromecast.FirstScreenPresentation;
import mobile.visuals.ascenttotranscendence.chromecast.GyroSettingsCast;
import mobile.visuals.ascenttotranscendence.chromecast.MainMenuView;
import mobile.visuals.ascenttotranscendence.chromecast.PresentationService;
import mobile.visuals.ascenttotranscendence.chromecast.SettingsActivityCast;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastTest {
    /**
     * Menu item id given to clickMenuItem; the same click turns casting on, and turns it off when
     * casting is already on.
     */
    private static final int MENU_CAST = 6;
    private MainMenuActivity activity;
    private MainMenuView menu;

    @Before
    public void setUp() {
        // These statics outlive a single test, so each test resets them before the activity reads
        // them during setup.
        SettingsHandlerA2T.cast = false;
        GLActivity.enableGyroscope = false;
        // Both audio permissions are granted before the activity is built, so its setup runs with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_AUDIO);
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Takes MyService's start off the queue, so the getNextStartedService call in startCasting
        // sees the cast service's start first.
        shadowOf(activity).getNextStartedService(); // MyService
        // Runs whatever setup posted to the main looper before the menu is first drawn.
        shadowOf(Looper.getMainLooper()).idle();
        menu = shownMenu(activity);
    }

    @After
    public void tearDown() {
        MainMenuActivity.paid = false;
        // Stops any cast service a test started, so casting from one test does not carry into the
        // next.
        CastRemoteDisplayLocalService.stopService();
        SettingsHandlerA2T.cast = false;
    }

    /** Adds the cast device's display, casts from the main menu and lets the system start the service. */
    private FirstScreenPresentation startCasting() {
        // The qualifiers give a 720 by 480 dp display beside the default one; without it the cast
        // click starts nothing, as withoutASecondDisplayTheMenuStaysOnThePhone checks.
        ShadowDisplayManager.addDisplay("w720dp-h480dp");
        shadowOf(activity).clickMenuItem(MENU_CAST);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(PresentationService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds and creates it; the idle
        // then lets it show its presentation.
        PresentationService presentationService = Robolectric.buildService(PresentationService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drawn again once casting has begun, so the row and bar positions the tests read come
        // from the cast layout.
        menu.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return presentationService.getmPresentation();
    }

    @Test
    public void castingShowsTheVisualOnTheSecondDisplayAndStopsBackToThePhone() throws Exception {
        FirstScreenPresentation presentation = startCasting();
        assertTrue(presentation.isShowing());
        // The presentation must sit on the added display, not on the phone's own.
        assertNotEquals(Display.DEFAULT_DISPLAY, presentation.getDisplay().getDisplayId());
        assertTrue(SettingsHandlerA2T.cast);
        assertTrue((Boolean) field(menu, "cast"));

        // A second click of the same item stops casting and hides the presentation.
        shadowOf(activity).clickMenuItem(MENU_CAST);
        assertFalse(presentation.isShowing());
        assertFalse(SettingsHandlerA2T.cast);
        assertFalse((Boolean) field(menu, "cast"));
    }

    @Test
    public void withoutASecondDisplayTheMenuStaysOnThePhone() throws Exception {
        shadowOf(activity).clickMenuItem(MENU_CAST);
        // With only the default display, no service start is queued at all.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(SettingsHandlerA2T.cast);
        assertFalse((Boolean) field(menu, "cast"));
    }

    @Test
    public void rowTapsAndArrowsSteerThePresentation() throws Exception {
        FirstScreenPresentation presentation = startCasting();
        // Set to a different value first, so the assertion below proves that the tap changed it.
        SettingsHandlerA2T.shape = 1;
        // Row height is the gap between two neighbouring row tops; adding half of it to
        // visualHeight9 taps the middle of that row instead of its edge.
        int rowHeight = (Integer) field(menu, "visualHeight3") - (Integer) field(menu, "visualHeight2");
        tap(menu, 10, (Integer) field(menu, "visualHeight9") + rowHeight / 2);
        assertEquals(4, SettingsHandlerA2T.shape); // row 8, the plasma bridge
        // In cast mode a row tap changes the presentation's shape and opens no visual on the
        // phone.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a settings change reloads the stored shape, which is the row's
        new SettingsHandlerA2T(activity, false).onChangeA2T(PreferenceManager.getDefaultSharedPreferences(activity));
        assertEquals(4, SettingsHandlerA2T.shape);

        // frameIncr of the chosen visual is the speed that the bar halves change; the two taps are
        // compared only by direction, not by step size.
        Object visual = presentation.getChoosenTVisual();
        float before = (Float) field(visual, "frameIncr");
        tap(menu, 2, menu.getHeight() - 2); // left half of the bottom bar: faster
        float faster = (Float) field(visual, "frameIncr");
        assertTrue(faster > before);
        tap(menu, menu.getWidth() - 2, menu.getHeight() - 2); // right half: slower
        assertTrue((Float) field(visual, "frameIncr") < faster);
    }

    @Test
    public void headerOpensCastSettingsWhoseGyroscopeReachesThePresentation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = context.getSystemService(SensorManager.class);
        // The rotation-vector sensor is added before casting, so the visual has a sensor to
        // register with once the gyroscope is switched on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        FirstScreenPresentation presentation = startCasting();

        // Two pixels below visualHeight14 lands inside the header band, which in cast mode opens
        // SettingsActivityCast.
        tap(menu, 10, (Integer) field(menu, "visualHeight14") + 2);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivityCast.class.getName(), settings.getComponent().getClassName());
        SettingsActivityCast settingsActivity = Robolectric.buildActivity(SettingsActivityCast.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the gyroCast entry of the fragment that SettingsActivityCast has just shown.
        PrefsFragment.m_currentInstance.findPreference("gyroCast").performClick();
        Intent gyro = shadowOf(settingsActivity).getNextStartedActivity();
        assertEquals(GyroSettingsCast.class.getName(), gyro.getComponent().getClassName());

        MainMenuActivity.paid = true; // the free layout offers the gyroscope only after buying
        Robolectric.buildActivity(GyroSettingsCast.class, gyro).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Building GyroSettingsCast does not by itself register the visual as a sensor listener;
        // only the switch below does.
        assertFalse(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) presentation.getChoosenTVisual()));
        Thread.sleep(110); // valuesOnChange drops calls within 100 ms of the last one
        ((SwitchPreferenceCompat) PrefsFragment.m_currentInstance.findPreference("gyroscope")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the switch on sets the shared flag and registers the presentation's visual,
        // which is also the SensorEventListener, with the sensor manager.
        assertTrue(GLActivity.enableGyroscope);
        assertTrue(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) presentation.getChoosenTVisual()));
    }
}
