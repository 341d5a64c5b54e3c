package mobile.visuals.ascenttotranscendence.audio;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * Plays the chosen radio channel, or a file of the device, through the shared ExoPlayer and keeps
 * state in step with it: 0 nothing chosen yet, 1 a channel chosen but stopped, 5 playing, 6
 * paused.
 */
public class MusicHandlerRadio implements Player.Listener, AudioManager.OnAudioFocusChangeListener {
    public static int state = 0;
    public static boolean audiofocus_loss = false;
    public int currentSongIndex = 0;

    private final Context context;
    private final AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private ExoPlayer listenedPlayer;

    public MusicHandlerRadio(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Plays SettingsHandlerA2T.radioLink from the start, once audio focus is granted.
     */
    public void changeChannel() {
        if (!requestFocus())
            return;
        state = 5;
        ExoPlayerHandler.GetExoplayerhandler().setupExoplayer(Uri.parse(SettingsHandlerA2T.radioLink), true);
    }

    /**
     * Plays the device's audio file at that index, counted in MediaStore's title order.
     */
    public void prepareFilePlaying(int index, boolean resume) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE)) {
            if (cursor == null || !cursor.moveToPosition(index) || !requestFocus())
                return;
            currentSongIndex = index;
            ExoPlayerHandler.GetExoplayerhandler().setupExoplayer(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), resume);
        }
    }

    /**
     * Listens to the current player for its state and the stream's metadata. Called by
     * ExoPlayerHandler whenever it builds a player.
     */
    public void setTrackChangedListener() {
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (player == null || player == listenedPlayer)
            return;
        listenedPlayer = player;
        player.addListener(this);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (state == 0)
            return;
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED)
            state = 1;
        else
            state = playWhenReady ? 5 : 6;
    }

    /**
     * ICY stream titles come as "Artist - Title"; one without a dash is all title.
     */
    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            if (!(metadata.get(i) instanceof IcyInfo) || ((IcyInfo) metadata.get(i)).title == null)
                continue;
            String streamTitle = ((IcyInfo) metadata.get(i)).title;
            int dash = streamTitle.indexOf(" - ");
            String artist = dash < 0 ? "" : streamTitle.substring(0, dash).trim();
            String title = dash < 0 ? streamTitle.trim() : streamTitle.substring(dash + 3).trim();
            if (MyService.instance != null) {
                MyService.instance.UpdateSongInfo(title, artist);
                MyService.instance.getMetadata(title, artist);
            }
        }
    }

    private boolean requestFocus() {
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                    .setOnAudioFocusChangeListener(this)
                    .build();
        }
        return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * A loss pauses playback and is remembered; regaining focus after a loss resumes it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (audiofocus_loss) {
                audiofocus_loss = false;
                ExoPlayerHandler.GetExoplayerhandler().ResumeExoplayer();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            audiofocus_loss = true;
            ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
        }
    }

    public void closeFocus() {
        if (focusRequest != null)
            audioManager.abandonAudioFocusRequest(focusRequest);
    }
}
