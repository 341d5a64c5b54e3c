/*
 * Mirrors ExoPlayer state changes into the media session's playback state and into the ongoing
 * notification. The manager, notification and builder are the ones held by MyService.instance, so
 * this listener edits the same notification that the service posted. On each state change,
 * setPlayback publishes a PlaybackStateCompat to MyService.mSession. The builder's buttons are
 * then replaced with one action from generateAction, and the notification is reposted.
 * MyService.instance must exist before this class is constructed.
 */
package mobile.visuals.ascenttotranscendence.mediastyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.Player;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.utilities.MyService;

public class ExoplayerStateListener implements Player.Listener {
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Public so other code can reach the builder; it is the same object MyService holds, so
     * actions set here also change what the service builds.
     */
    public NotificationCompat.Builder notificationBuilder;

    /**
     * Copies the three references once. If MyService later assigns new objects to those fields,
     * this listener keeps using the old ones, and a null MyService.instance throws here.
     */
    public ExoplayerStateListener() {
        notificationManager = MyService.instance.notificationManager;
        notification = MyService.instance.notification;
        notificationBuilder = MyService.instance.notificationBuilder;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each branch clears the actions before adding one, so the notification never collects
        // duplicate buttons. Every update reuses MyService.notificationID, so it replaces the same notification
        // instead of posting a new one.
        switch (playbackState) {
            // The session reports stopped, but the only button offered is Play, so the user can
            // start playback again from the notification.
            case Player.STATE_ENDED:
                setPlayback(PlaybackStateCompat.STATE_STOPPED);
                notificationBuilder.clearActions();
                notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));
                notificationManager.notify(MyService.notificationID, notificationBuilder.build());
                break;
            // The progress icon takes the button slot while loading; tapping it still sends a play
            // media-button intent.
            case Player.STATE_BUFFERING:
                setPlayback(PlaybackStateCompat.STATE_BUFFERING);
                notificationBuilder.clearActions();
                notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.progressbaricon, "Buffering", MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_PLAY)));
                notificationManager.notify(MyService.notificationID, notificationBuilder.build());
                break;
            // The button always offers the opposite of the current state. playWhenReady true means
            // playing, so Pause is shown; false means paused, so Play is shown.
            case Player.STATE_READY:
                if (playWhenReady) {
                    setPlayback(PlaybackStateCompat.STATE_PLAYING);
                    notificationBuilder.clearActions();
                    notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PAUSE));
                } else {
                    setPlayback(PlaybackStateCompat.STATE_PAUSED);
                    notificationBuilder.clearActions();
                    notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));
                }
                notificationManager.notify(MyService.notificationID, notificationBuilder.build());
                break;
            // IDLE and any state constant not listed above are reported to the session as paused
            // and offer Play.
            case Player.STATE_IDLE:
            default:
                setPlayback(PlaybackStateCompat.STATE_PAUSED);
                notificationBuilder.clearActions();
                notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));
                notificationManager.notify(MyService.notificationID, notificationBuilder.build());
                break;

        }
        // Runs the interface's default behaviour after the notification has been updated.
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    /**
     * Play and pause are advertised together for every state, so controllers can send either one
     * no matter what is reported. Position 2 and speed 1 are fixed values passed to setState.
     */
    void setPlayback(int state) {
        MyService.mSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(state, 2L, 1)
                        .setActions(
                                PlaybackStateCompat.ACTION_PLAY |
                                        PlaybackStateCompat.ACTION_PAUSE)
                        .build());
    }

    /**
     * Maps a media key code to a notification button. Each button's pending intent delivers the
     * matching PlaybackStateCompat action as a media-button broadcast. Any other key code returns
     * null, and onPlayerStateChanged only asks for PLAY or PAUSE.
     */
    public NotificationCompat.Action generateAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return new NotificationCompat.Action(R.drawable.play_img, "Play", MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_PLAY));
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return new NotificationCompat.Action(R.drawable.ic_pause_radio_new, "Pause", MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_PAUSE));
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return new NotificationCompat.Action(R.drawable.btn_next, "Next", MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return new NotificationCompat.Action(R.drawable.btn_previous, "Previous", MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return new NotificationCompat.Action(R.drawable.quantum_ic_stop_white_24, "Stop", MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_STOP));
        }
        return null;
    }
}
