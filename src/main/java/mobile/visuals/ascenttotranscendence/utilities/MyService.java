/*
 * Keeps playback alive in a foreground service for the GL activity and the radio player, with a
 * media session and a media-style notification. Each start command registers a media-button
 * receiver, rebuilds the session, posts the foreground notification, initializes the shared
 * ExoPlayer and attaches a state listener on a background thread. onMediaButton turns play and
 * pause key codes into one toggle, playOrPause, which picks radio or local-file handling from a
 * shared preference. Song info from UpdateSongInfo is stored twice: cut short for the text views
 * and whole for the notification, with resource fallbacks when empty. The static instance and
 * session are replaced by each creation or start.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.ExoPlayer;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.audio.ExoPlayerHandler;
import mobile.visuals.ascenttotranscendence.audio.MusicHandlerRadio;
import mobile.visuals.ascenttotranscendence.mediastyle.ExoplayerStateListener;
import mobile.visuals.ascenttotranscendence.mediastyle.MediaButtonIntentReceiver;
import mobile.visuals.ascenttotranscendence.mediastyle.MediaSessionCallback;
import mobile.visuals.ascenttotranscendence.radio.RadioFragmentActivity;

//Run-Time Service for GLAct and RadioPlayer
@SuppressLint("Registered")
public class MyService extends Service {
    public static final String START_SERVICE = "start";
    public static final String FOREGROUND_SERVICE = "foreground";
    /**
     * Set in onCreate to the newest service; playOrPause reaches the player through it.
     */
    public static MyService instance;
    private static final String TAG = "MyService";
    /**
     * One ID for startForeground and every notify call, so each post replaces the same
     * notification.
     */
    public static final int notificationID = 99773;
    /**
     * Shared as a static; initMediaSession releases and replaces it on every start command, and
     * the notification style reads its token.
     */
    public static MediaSessionCompat mSession;
    /**
     * When true, the next PauseExoplayer or ResumeExoplayer call does nothing and clears it;
     * onStartCommand also clears it.
     */
    public static boolean activityChanging;

    public Notification notification;
    public NotificationCompat.Builder notificationBuilder;

    public NotificationManager notificationManager;

    private TextView artist_View = null;
    private TextView title_View = null;

    /**
     * The GLAct fields hold view text cut to about 40 characters; the Notif fields hold the full
     * text, later given fallbacks.
     */
    private String currentTitleGLAct = "";
    private String currentArtistGLAct = "";

    private final String CHANNEL_ID = "transcendent_channel_01";
    private MediaButtonIntentReceiver mediaButtonIntentReceiver;

    /**
     * True once doForegroundThings runs; false after onCreate and StopMyService.
     */
    public Boolean isForeGroundService = false;
    private String currentTitleNotif;
    private String currentArtistNotif;

    public String STOP_SERVICE = "stop";

    // Get the intent for the activity that will launched when the notification is pressed

    private PendingIntent createIntent() {
        // Tapping the notification opens MainMenuActivity on top of its declared parent stack.
        // FLAG_IMMUTABLE is set because newer Android versions require a mutability flag on every
        // PendingIntent.
        Intent intent = new Intent(MyService.this, MainMenuActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(MyService.this);
        taskStackBuilder.addParentStack(MainMenuActivity.class);
        taskStackBuilder.addNextIntent(intent);
        return taskStackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isForeGroundService = false;
        instance = this;
    }

    @SuppressLint("MissingPermission")
    public void doForegroundThings() {
        // Must run after initMediaSession, since the media style reads mSession's token.
        CharSequence name = getString(R.string.channel_name);
        String description = getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
        // Fills null or empty song fields with fallback strings before they become the
        // notification title and text.
        setInfoForNotification();

        PendingIntent pendingIntent = createIntent();
        isForeGroundService = true;

        // Only the play action is added, so index 0 in setShowActionsInCompactView refers to it.
        // Dismissing the notification sends a stop media-button intent.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon_fill)
                .setContentTitle(currentArtistNotif)
                .setContentText(currentTitleNotif)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mSession.getSessionToken())
                        .setShowActionsInCompactView(0))
                .setAutoCancel(true) // dismiss the notification when the user taps on it
                .setOngoing(false) // do not make the notification undismissable
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        ;
        showNotification();
    }

    public void showNotification() {
        try {
            // startForeground with the fixed ID promotes the service and replaces any notification
            // already posted under that ID. A failure here is only printed.
            notification = notificationBuilder.build();
            startForeground(notificationID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MyService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the receiver of the one before.
        if (mediaButtonIntentReceiver != null)
            unregisterReceiver(mediaButtonIntentReceiver);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app and the system.
        mediaButtonIntentReceiver = new MediaButtonIntentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);

        registerReceiver(mediaButtonIntentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        // Order matters: the session must exist before doForegroundThings reads its token and
        // before handleIntent forwards the start intent's media-button event to it.
        initMediaSession();

        doForegroundThings();

        MediaButtonReceiver.handleIntent(mSession, intent);

        // A sticky restart can deliver a null intent, hence the check.
        if (intent != null) {
            switch (intent.getAction()) {
                case START_SERVICE:
                    break;
            }
        }
        InitializeExoplayer();

            // The listener is attached on a new thread after initializeExoPlayer. If the player is
            // still null at that moment, no listener is added.
            performOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
                    if (player != null)
                        player.addListener(new ExoplayerStateListener());
                }
            });

        activityChanging = false;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Starts a new thread for each call and returns at once, without waiting for the runnable.
     */
    public static void performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
    }

    /**
     * Publishes title and artist to the media session, then reposts the last built notification
     * unchanged if one exists. The notification's own text is not rebuilt here.
     */
    public void getMetadata(String title, String artist) {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, artist);
        MediaMetadataCompat metadata = metadataBuilder.build();

        mSession.setMetadata(metadata);

        if (notification != null)
            notificationManager.notify(notificationID, notification);
    }

    /**
     * Both key codes toggle through playOrPause and differ only in the GLActivity.pressedPause
     * value they leave. Other key codes are ignored.
     */
    public void onMediaButton(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playOrPause();
                GLActivity.pressedPause = false;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playOrPause();
                GLActivity.pressedPause = true;
                break;
            default:
                break;
        }
    }

    public void playOrPause() {
        // The radio preference defaults to true, so radio handling applies until it is saved as
        // false.
        boolean radioWasChosenInTheHood = getSharedPreferences(SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(SettingsHandlerA2T.PREFERENCE_RADIO_CHOSEN, true);

        if (radioWasChosenInTheHood) {
            // No radio fragment selected (-1) falls back to the first one, index 0.
            if (RadioFragmentActivity.currentPlayingFragment == -1)
                RadioFragmentActivity.currentPlayingFragment = 0;

            // MusicHandlerRadio.state picks the step. A value of 5 stops the player, 6 and 1 call
            // changeChannel on the shared radio handler, and any other value opens
            // RadioFragmentActivity. That activity gets a new task because a service has no task
            // of its own to start it in.
            if (MusicHandlerRadio.state == 5) {
                if (MyService.instance != null)
                    MyService.instance.StopExoplayer();
            } else if (MusicHandlerRadio.state == 6) {
                if (MainMenuActivity.musicHandlerRadio != null)
                    MainMenuActivity.musicHandlerRadio.changeChannel();
            } else if (MusicHandlerRadio.state == 1) {
                if (MainMenuActivity.musicHandlerRadio != null)
                    MainMenuActivity.musicHandlerRadio.changeChannel();
            } else
                startActivity(new Intent(getBaseContext(), RadioFragmentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Local playback: if nothing is playing, the radio handler restarts the current song
            // index; otherwise playback pauses.
            if (!ExoPlayerHandler.GetExoplayerhandler().isPlaying()) {
                if (MainMenuActivity.musicHandlerRadio != null)
                    MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MainMenuActivity.musicHandlerRadio.currentSongIndex, true);
            } else {
                PauseExoplayer();
            }
        }
    }

    /**
     * Maps a media key code to a notification button that sends the matching media-button intent.
     * Unknown codes give null.
     */
    public NotificationCompat.Action generateAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return new NotificationCompat.Action(
                        R.drawable.play_img,
                        "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY));
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return new NotificationCompat.Action(
                        R.drawable.ic_pause_radio_new,
                        "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE));
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return new NotificationCompat.Action(
                        R.drawable.quantum_ic_stop_white_24,
                        "Stop",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return new NotificationCompat.Action(
                        R.drawable.btn_next,
                        "Next",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return new NotificationCompat.Action(
                        R.drawable.btn_previous,
                        "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
            default:
                return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the media-button receiver when the last bound client leaves.
        unregisterReceiver(mediaButtonIntentReceiver);
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    private void initMediaSession() {
        // Create a MediaSessionCompat, releasing the one of the start command before
        if (mSession != null)
            mSession.release();
        mSession = new MediaSessionCompat(this, "MyService");


        mSession.setCallback(new MediaSessionCallback());

        // These flags make the session receive media buttons and transport controls and pass them
        // to MediaSessionCallback.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Because only PLAY and PAUSE are advertised, controllers offer just those two actions.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE).build());

        // Only an active session is eligible to receive media-button events.
        mSession.setActive(true);
    }


    private void InitializeExoplayer() {
        ExoPlayerHandler.GetExoplayerhandler().initializeExoPlayer();
    }

    public void PauseExoplayer() {
        // A pending activityChanging flag swallows exactly one pause and is cleared. Otherwise the
        // player pauses and the notification is rebuilt from notificationBuilder, which
        // doForegroundThings must already have created.
        if (activityChanging) {
            activityChanging = false;
            return;
        }
        ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    public void ResumeExoplayer() {
        if (activityChanging) {
            activityChanging = false;
            return;
        }
        ExoPlayerHandler.GetExoplayerhandler().ResumeExoplayer();
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * Unlike pause and resume, stop does not rebuild the notification. It reposts the stored one,
     * and only if one was built.
     */
    public void StopExoplayer() {
        ExoPlayerHandler.GetExoplayerhandler().StopExoplayer();
        if (notification != null)
            notificationManager.notify(notificationID, notification);
    }

    public void ReleaseExoplayer() {
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
    }


    public void StopMyService() {
        // stopForeground(true) removes the notification before the service asks to stop.
        // isForeGroundService is cleared before stopSelf runs.
        stopForeground(true);
        try {
            isForeGroundService = false;
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both views must be non-null, and MainMenuActivity.g_BaseActivity must be set to load the
     * font. The current text is then applied at once.
     */
    public void SetTextViews(TextView artist_View, TextView title_View) {

        this.artist_View = artist_View;
        this.title_View = title_View;

        this.artist_View.setTypeface(ResourcesCompat.getFont(MainMenuActivity.g_BaseActivity.getContext(), R.font.carter_one));
        this.title_View.setTypeface(ResourcesCompat.getFont(MainMenuActivity.g_BaseActivity.getContext(), R.font.carter_one));

        SetTextToViews();
    }

    public void UpdateSongInfo(String titleText, String artistText) {

        // Example: a 50-character title shows its first 40 characters in the view but stays whole
        // for the notification. Both arguments must be non-null.
        currentTitleGLAct = titleText.length() < 40 ? titleText : titleText.substring(0, 40);

        if (!artistText.isEmpty())
            artistText += ":";

        currentArtistNotif = artistText;
        // An artist "Band" becomes "Band:" in both places. A 45-character artist becomes 46
        // characters with the colon, so the view gets its first 39 characters plus ":", 40 in all.
        currentArtistGLAct = currentArtistNotif.length() < 40 ? currentArtistNotif : currentArtistNotif.substring(0, 39) + ":";

        currentTitleNotif = titleText;

        SetTextToViews();
    }

    private void SetTextToViews() {
        // The views update before setInfoForNotification runs. An empty artist therefore shows
        // empty in the view while the notification copy gets a fallback.
        if (artist_View != null && currentArtistGLAct != null)
            artist_View.setText(currentArtistGLAct);
        if (title_View != null && currentTitleGLAct != null)
            title_View.setText(currentTitleGLAct);
        setInfoForNotification();
    }

    private void setInfoForNotification() {

        // Nulls become empty, then empty fields get fallbacks: yy1 and yy2 normally, yy3 and yy4
        // while MusicHandlerRadio.audiofocus_loss is set. Non-empty text is kept.
        if (currentTitleNotif == null)
            currentTitleNotif = "";
        if (currentArtistNotif == null)
            currentArtistNotif = "";

        if (!MusicHandlerRadio.audiofocus_loss) {
            if (currentTitleNotif.length() < 1)
                currentTitleNotif = getResources().getString(R.string.yy1);
            if (currentArtistNotif.length() < 1)
                currentArtistNotif = getResources().getString(R.string.yy2);
        } else {
            if (currentTitleNotif.length() < 1)
                currentTitleNotif = getResources().getString(R.string.yy3);
            if (currentArtistNotif.length() < 1)
                currentArtistNotif = getResources().getString(R.string.yy4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaButtonIntentReceiver != null)
            unregisterReceiver(mediaButtonIntentReceiver);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        if (MainMenuActivity.musicHandlerRadio != null)
            MainMenuActivity.musicHandlerRadio.closeFocus();
        mSession.release();

        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Hands a bound client this service instance.
     */
    public class LocalBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }
}
