/*
 * Checks the main menu under Robolectric and supplies the drawing and tapping helpers that
 * CastTest reuses. One test reads the static list of visual titles and taps the bottom bar to
 * check the link it opens. The other follows the first-time flow from the menu into the radio
 * screen and back, then checks that a fresh start picks up the step stored in shared preferences.
 */
package mobile.visuals.ascenttotranscendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.radio.RadioFragmentActivity;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.chromecast.MainMenuView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    /** Draws the menu once, which lays out its rows, header band and bottom bar. */
    static MainMenuView shownMenu(MainMenuActivity activity) {
        // The menu is the first child of the content frame, the view the activity set as its
        // content.
        View menu = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        return (MainMenuView) menu;
    }

    static void tap(View view, float x, float y) {
        // Down and up share one timestamp and one position, so the view sees a tap with no
        // movement and no delay.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void menuListsTheVisualsAndTheBottomBarOpensFacebook() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        MainMenuView menu = shownMenu(activity);
        assertEquals("3D-spiral hypnosis", MainMenuView.visuals.get(0));
        assertEquals("Ambient Spiral", MainMenuView.visuals.get(12));
        assertTrue(MainMenuView.visuals.size() >= 13);

        // the second sixth of the bottom bar is the Facebook icon
        tap(menu, menu.getWidth() / 6f + 2, menu.getHeight() - 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://page.sample-studio.example/", intent.getDataString());
    }

    @Test
    public void firstTimeFlowLeavesTheRadioStepOnceAndTheNextStartResumesIt() {
        // paid is static and another test may have set it, so it is cleared before the flow
        // starts.
        MainMenuActivity.paid = false;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name(), MainMenuActivity.currentFtueState);

        // Going back from the radio step is what moves the flow on; the stored step is then read
        // straight from the preferences file.
        Robolectric.buildActivity(RadioFragmentActivity.class).setup().get().onBackPressed();
        assertEquals("SETTINGS", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsHandlerA2T.PREFERENCES, 0).getString("Ftue42", null));

        // Clearing the static acts like a new process, so the next setup must read the step from
        // preferences instead of keeping the old value.
        MainMenuActivity.currentFtueState = null;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals("SETTINGS", MainMenuActivity.currentFtueState);
        assertEquals(MainMenuActivity.FTUEStates.SETTINGS, MainMenuActivity.statesQueue.peek());
    }
}
