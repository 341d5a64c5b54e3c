/*
 * Robolectric tests that open the settings screens from the main menu's action bar and check that
 * preference changes, purchases and ad unlocks reach the static fields the visual reads. The
 * helpers work in a fixed order: open clicks a menu item, takes the intent it started and builds
 * that screen. pref then searches PrefsFragment.m_currentInstance, so it always sees the page
 * built last. idle and idleUntil drain the main looper so that queued work has run before each
 * assertion. Static fields keep their values from one test to the next, so reset sets them back
 * before every test.
 */
package mobile.visuals.ascenttotranscendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import mobile.visuals.ascenttotranscendence.activities.ExtraSettings;
import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.GyroSettings;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.activities.MicActivity;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Action bar item ids passed to clickMenuItem. watchAdWithoutAnAdShowsTheToast relies on
     * VISUAL, GYRO and MIC being consecutive, because it opens VISUAL + i.
     */
    private static final int VISUAL = 2, GYRO = 3, MIC = 4, FULL = 5;

    /**
     * Every unlock flag starts false and both sizes start at 40. m_currentInstance is cleared so
     * that pref can never find a page left over from an earlier test.
     */
    @Before
    public void reset() {
        MainMenuActivity.paid = MainMenuActivity.adMic = MainMenuActivity.adGyro = MainMenuActivity.adRW = false;
        MainMenuActivity.freeCountry = MainMenuActivity.callstats = false;
        GLActivity.enableGyroscope = SettingsHandlerA2T.mic = SettingsHandlerA2T.cast = false;
        SettingsHandlerA2T.currentActivity = 0;
        SettingsHandlerA2T.particleSize = SettingsHandlerA2T.coreSize = 40;
        PrefsFragment.m_currentInstance = null;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so work posted by listeners or activities has
        // happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Billing answers may come from its own threads: idle the main looper until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times with 10 ms sleeps, about 3 seconds, and then returns even if
        // done never holds. The assertion that follows then reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One last pass runs whatever the final answer posted.
        idle();
    }

    static MainMenuActivity mainMenu() {
        // setup() takes the activity through create, start, postCreate, resume and visible, and
        // the idle runs what those steps queued.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        idle();
        return menu;
    }

    /** Picks the item in the main menu's action bar menu and starts the screen it opens. */
    static <T extends Activity> T open(MainMenuActivity menu, int item, Class<T> screen) {
        // clickMenuItem returns false when no handler takes the item, and the assert turns that
        // into a failure.
        assertTrue(shadowOf(menu).clickMenuItem(item));
        // getNextStartedActivity removes the intent it returns, so a later call yields the next
        // one, or null.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building the screen from the started intent hands it the extras the menu put there.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return activity;
    }

    static <P extends Preference> P pref(String key) {
        // The generic return lets a caller assign the result to ListPreference or Preference
        // without a cast. It throws NullPointerException when no PrefsFragment has been made yet.
        return PrefsFragment.m_currentInstance.findPreference(key);
    }

    static SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static boolean storedPaid() {
        // The purchase flag lives in the private file named by SettingsHandlerA2T.PREFERENCES, not
        // in the default preferences, and reads false when it was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("PREFERENCE_PAID", false);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void visualSettingChangeReachesTheVisual() {
        // With adRW set, the visual settings page is expected to offer the particleSize and shape
        // rows.
        MainMenuActivity.adRW = true;
        open(mainMenu(), VISUAL, ExtraSettings.class);
        ListPreference size = pref("particleSize");
        // callChangeListener runs the preference's own listener the way a user's pick would.
        // setValue then persists "70", and a preferences listener must turn it into the float 70
        // in particleSize.
        assertTrue(size.callChangeListener("70"));
        size.setValue("70");
        idle();
        assertEquals(70f, SettingsHandlerA2T.particleSize, 0f);
        ((ListPreference) pref("shape")).setValue("9");
        idle();
        assertEquals(9, SettingsHandlerA2T.shape);
    }

    @Test
    public void aSettingsPageShowsItsOwnXmlAlsoWhenRestored() {
        // The saved Bundle carries the fragment state, so the restored activity rebuilds its page
        // from that state and not through newInstance.
        ActivityController<MicActivity> mic = Robolectric.buildActivity(MicActivity.class).setup();
        Bundle saved = new Bundle();
        mic.saveInstanceState(saved);
        PrefsFragment.m_currentInstance = null; // the process ended: statics start over
        MicActivity restored = Robolectric.buildActivity(MicActivity.class).setup(saved).get();
        idle();
        assertNotNull(pref("micsens"));
        // a page made before another one inflates its own XML
        PrefsFragment micPage = PrefsFragment.newInstance(R.xml.micsettingsfree);
        // A second page is created between making micPage and attaching it. paid only turns true
        // after both exist, and micPage must still show micsens from the resource it was given.
        PrefsFragment.newInstance(R.xml.gyrosettings);
        MainMenuActivity.paid = true;
        // commitNow attaches the fragment before returning, so findPreference works on the next
        // line.
        restored.getSupportFragmentManager().beginTransaction().add(micPage, null).commitNow();
        assertNotNull(micPage.findPreference("micsens"));
    }

    @Test
    public void gyroscopeSwitchTurnsTheVisualsGyroscopeOn() {
        MainMenuActivity.adGyro = true;
        open(mainMenu(), GYRO, GyroSettings.class);
        // Opening GyroSettings must store 9 in currentActivity, the same value
        // valuesOnChangeDropsCallsWithin100ms sets before it routes the gyroscope key.
        assertEquals(9, SettingsHandlerA2T.currentActivity);
        // performClick on a switch row toggles it and persists the new value, as a tap would.
        pref("gyroscope").performClick();
        idle();
        assertTrue(GLActivity.enableGyroscope);
        assertTrue(defaults().getBoolean("gyroscope", false));
        // an ad unlock lasts one run: a restart leaves the gyroscope off
        MainMenuActivity.adGyro = GLActivity.enableGyroscope = false;
        // A fresh main menu sees the stored true but must leave the gyroscope off, because only
        // the cleared ad flag had unlocked it.
        mainMenu();
        assertFalse(GLActivity.enableGyroscope);
    }

    @Test
    public void micSwitchIsLockedAndWrittenBackOffWhileUnpaid() {
        open(mainMenu(), MIC, MicActivity.class);
        // Opening MicActivity must store 11 in currentActivity.
        assertEquals(11, SettingsHandlerA2T.currentActivity);
        assertNotNull(pref("purchaseApp"));
        assertFalse(pref("mic_in_the_hood").isEnabled());
        // Writing true straight into storage bypasses the disabled switch. The preferences
        // listener must then write false back and leave mic off.
        defaults().edit().putBoolean("mic_in_the_hood", true).commit();
        idle();
        assertFalse(defaults().getBoolean("mic_in_the_hood", true));
        assertFalse(SettingsHandlerA2T.mic);
    }

    @Test
    public void offlinePurchaseLeavesTheAppUnpaidAndSaysSo() throws InterruptedException {
        // With no store purchase reported, every purchase path must end in the nothing_bought
        // toast and leave the app unpaid.
        MainMenuActivity menu = mainMenu();
        // the upsell's three variants, each through its positive button
        for (int variant = 0; variant < 3; variant++) {
            // Clearing the toasts makes the wait below end only on a toast shown during this
            // round.
            ShadowToast.reset();
            assertTrue(shadowOf(menu).clickMenuItem(FULL));
            idle();
            // The upsell is looked up by its fragment tag "promoter".
            DialogFragment promoter = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("promoter");
            ((AlertDialog) promoter.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The toast may come from a billing callback thread, so the test polls for it instead
            // of idling once.
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(string(R.string.nothing_bought), ShadowToast.getTextOfLatestToast());
            // Dismissing the dialog keeps findFragmentByTag in the next round from returning this
            // old one.
            promoter.dismiss();
            idle();
        }
        // and the settings screen's purchaseApp row
        ShadowToast.reset();
        MicActivity mic = open(menu, MIC, MicActivity.class);
        pref("purchaseApp").performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.nothing_bought), ShadowToast.getTextOfLatestToast());
        assertFalse(MainMenuActivity.paid);
        assertFalse(storedPaid());
        // Drains every intent the screen started. None may lead to MainMenuActivity, which is
        // where a completed purchase sends the user, as the store-reported test shows. Intents
        // without a component are allowed.
        for (Intent i; (i = shadowOf(mic).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("MainMenuActivity"));
    }

    @Test
    public void watchAdWithoutAnAdShowsTheToast() {
        // freeCountry makes each settings page offer a watchAd row.
        MainMenuActivity.freeCountry = true;
        MainMenuActivity menu = mainMenu();
        Class<?>[] screens = {ExtraSettings.class, GyroSettings.class, MicActivity.class};
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            // VISUAL + i walks through the three consecutive menu ids in step with screens[i].
            open(menu, VISUAL + i, screens[i].asSubclass(Activity.class));
            pref("watchAd").performClick();
            idle();
            // With no ad loaded, the click must show the claggc string. The screen's simple name
            // labels the assertion when it fails.
            assertEquals(screens[i].getSimpleName(), string(R.string.claggc), ShadowToast.getTextOfLatestToast());
        }
        // Since no ad was watched, none of the three unlock flags may be set.
        assertFalse(MainMenuActivity.adRW || MainMenuActivity.adGyro || MainMenuActivity.adMic);
    }

    @Test
    public void storeReportedPurchaseUnlocksTheFullVersionWhoseSettingsLastARestart() throws Exception {
        MicActivity mic = open(mainMenu(), MIC, MicActivity.class);
        // A Purchase built from store-style JSON with purchaseState 0 and acknowledged true. The
        // empty string fills the signature argument.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.test\",\"packageName\":\"mobile.visuals.ascenttotranscendence\","
                + "\"productId\":\"full_version\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "");
        // Calling the billing listener directly with response code OK takes the path of a store
        // answer. It must store paid and start the main menu again.
        mic.inappHandler.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        idle();
        assertTrue(storedPaid());
        Intent back = shadowOf(mic).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());

        // a fresh start reads the stored purchase; every screen has its full layout
        MainMenuActivity.paid = false;
        // paid was cleared first, so the true seen after building the menu can only have been read
        // back from storage.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, back).setup().get();
        assertTrue(MainMenuActivity.paid);
        open(menu, VISUAL, ExtraSettings.class);
        assertNotNull(pref("particleSize"));
        assertNull(pref("purchaseApp"));
        open(menu, GYRO, GyroSettings.class);
        assertNull(pref("purchaseApp"));
        // The gyroscope is turned on here and the microphone below, so the restart at the end can
        // read both from storage.
        pref("gyroscope").performClick();
        open(menu, MIC, MicActivity.class);
        assertNull(pref("purchaseApp"));
        pref("mic_in_the_hood").performClick();
        idle();
        assertTrue(SettingsHandlerA2T.mic);
        assertTrue(defaults().getBoolean("mic_in_the_hood", false));
        Thread.sleep(110); // a later change, past valuesOnChange's 100 ms
        ((ListPreference) pref("micsens")).setValue("300");
        idle();

        // a restart: the statics start over, and the stored gyroscope and microphone reach the visual
        MainMenuActivity.paid = GLActivity.enableGyroscope = SettingsHandlerA2T.mic = false;
        // micsens is set to 400, which differs from the stored 300, so after mainMenu the 300 can
        // only come from storage.
        SettingsHandlerA2T.micsens = 400;
        mainMenu();
        assertTrue(GLActivity.enableGyroscope);
        assertEquals(300, SettingsHandlerA2T.micsens);
        // The visual gets its recorder only when RECORD_AUDIO is granted. A non-null audioRecord
        // shows that the restored mic setting reached GLActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        assertNotNull(VisualTest.field(gl, "audioRecord"));
    }

    @Test
    public void missingValuesReadAsSentinelsAndBecomeTheDefaults() {
        SharedPreferences empty = defaults();
        // After clear() every key is missing. Each static is first set to a value other than its
        // expected result, so each assertion proves that onChangeA2T wrote it.
        empty.edit().clear().commit();
        SettingsHandlerA2T handler = new SettingsHandlerA2T(RuntimeEnvironment.getApplication(), false);
        SettingsHandlerA2T.trance = SettingsHandlerA2T.tranceCore = SettingsHandlerA2T.bgTrance = SettingsHandlerA2T.distance = 2;
        SettingsHandlerA2T.layers = SettingsHandlerA2T.background = SettingsHandlerA2T.shift = SettingsHandlerA2T.musicStyle = 1;
        SettingsHandlerA2T.plasmaVisualization = 2;
        SettingsHandlerA2T.shape = 1;
        SettingsHandlerA2T.particleSize = SettingsHandlerA2T.coreSize = 20;
        SettingsHandlerA2T.frameIncr = 0;
        handler.onChangeA2T(empty);
        // "100" for the alphas, "10" for the rest
        assertEquals(6, SettingsHandlerA2T.trance);
        assertEquals(10, SettingsHandlerA2T.tranceCore);
        assertEquals(14, SettingsHandlerA2T.bgTrance);
        assertEquals(7, SettingsHandlerA2T.distance);
        assertEquals(3, SettingsHandlerA2T.layers);
        assertEquals(8, SettingsHandlerA2T.background);
        assertEquals(201, SettingsHandlerA2T.shift);
        assertEquals(201, SettingsHandlerA2T.musicStyle);
        assertEquals(0, SettingsHandlerA2T.plasmaVisualization);
        assertEquals(6, SettingsHandlerA2T.shape);
        assertEquals(40f, SettingsHandlerA2T.particleSize, 0f);
        assertEquals(40f, SettingsHandlerA2T.coreSize, 0f);
        assertEquals("rotation speed 3", 0.05f, SettingsHandlerA2T.frameIncr, 0f);

        // currentActivity 11 makes valuesOnChange handle micsens. The missing value must become
        // 400, and the 200 set beforehand proves the write happened.
        SettingsHandlerA2T.currentActivity = 11;
        SettingsHandlerA2T.micsens = 200;
        handler.valuesOnChange(empty);
        assertEquals(400, SettingsHandlerA2T.micsens);
    }

    @Test
    public void valuesOnChangeDropsCallsWithin100ms() throws InterruptedException {
        SettingsHandlerA2T handler = new SettingsHandlerA2T(RuntimeEnvironment.getApplication(), false);
        // currentActivity 9 makes valuesOnChange handle the gyroscope key.
        SettingsHandlerA2T.currentActivity = 9;
        SharedPreferences prefs = defaults();
        prefs.edit().putBoolean("gyroscope", true).commit();
        handler.valuesOnChange(prefs);
        assertTrue("the first call passes", GLActivity.enableGyroscope);
        Thread.sleep(110);
        prefs.edit().putBoolean("gyroscope", false).commit();
        handler.valuesOnChange(prefs);
        assertFalse("passes 110 ms later", GLActivity.enableGyroscope);
        prefs.edit().putBoolean("gyroscope", true).commit();
        handler.valuesOnChange(prefs);
        assertFalse("dropped within 100 ms", GLActivity.enableGyroscope);
    }
}
