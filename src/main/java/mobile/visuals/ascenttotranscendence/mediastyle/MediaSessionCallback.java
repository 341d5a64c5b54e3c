/*
 * Media session callback that sends play and pause requests from controllers to
 * MyService.instance.playOrPause and clears GLActivity.pressedPause. Stop and media-button events
 * keep the base class behaviour.
 */
package mobile.visuals.ascenttotranscendence.mediastyle;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;

public class MediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * onPlay and onPause do the same two steps, so what happens depends on playOrPause, not on
     * which callback fired. Nothing happens when the service instance is null.
     */
    @Override
    public void onPlay() {
        super.onPlay();
        if (MyService.instance != null) {
            MyService.instance.playOrPause();
            GLActivity.pressedPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MyService.instance != null) {
            MyService.instance.playOrPause();
            GLActivity.pressedPause = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The base implementation turns media key intents into calls such as onPlay and onPause above.
     */
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {

        return super.onMediaButtonEvent(mediaButtonEvent);
    }


}
