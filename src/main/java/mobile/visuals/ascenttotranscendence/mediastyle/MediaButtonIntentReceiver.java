/*
 * Receives media-button broadcasts and lets the library's base receiver handle each one first. On
 * key-down of play, stop, next, previous or pause, it calls MyService.instance.onMediaButton with
 * that same key code. Other keys, key-up events and intents without a KeyEvent are ignored.
 */
package mobile.visuals.ascenttotranscendence.mediastyle;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import mobile.visuals.ascenttotranscendence.utilities.MyService;

public class MediaButtonIntentReceiver extends MediaButtonReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // The base receiver runs before the custom dispatch, so its handling happens whether or
        // not a case below matches.
        super.onReceive(mContext, intent);
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            int action = event.getAction();
            // Only the key-down event of a press is acted on, so one press calls onMediaButton
            // once rather than twice.
            if (action == KeyEvent.ACTION_DOWN) {
                // Each case checks MyService.instance first, because the service may not be
                // running when a hardware or headset key arrives.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        if (MyService.instance != null)
                            MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        if (MyService.instance != null)
                            MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_STOP);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (MyService.instance != null)
                            MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (MyService.instance != null)
                            MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        if (MyService.instance != null)
                            MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
                        break;
                }
            }
        }
    }


}
