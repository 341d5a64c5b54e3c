package mobile.visuals.ascenttotranscendence.audio;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.radio.RadioFragmentActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;

/*
    Shared ExoPlayer wrapper
 */
public class ExoPlayerHandler {
    /**
     * Lazily created and unsynchronized, so all access must stay on one Looper thread, which the
     * Handler posts below also require.
     */
    private static ExoPlayerHandler m_exoplayerHandler;
    private ExoPlayer exoPlayer;
    private long m_currentPosition;
    private MetadataOutput metadataListener;
    public  boolean m_toBeInitialized = false;
    private boolean delayedStart = false;
    Uri m_currentUri;
    private boolean mSetUpReady = true;
    /**
     * 1: resume after re-creation, 0: set up paused, -1: do not set up. Kept until a new player
     * has been set up, so a retry after a failed re-initialization restores the track.
     */
    private int compensator = -1;

    public static ExoPlayerHandler GetExoplayerhandler(){
        if(m_exoplayerHandler == null)
            m_exoplayerHandler = new ExoPlayerHandler();
        return m_exoplayerHandler;
    }

    public long getM_currentPosition(){
        return m_currentPosition;
    }

    private void InitExoplayer(){
        if(exoPlayer != null){
            compensator = -1;
            if(MusicHandlerRadio.state == 5)
                compensator = 1;
            else if(MusicHandlerRadio.state == 6)
                compensator = 0;

            // The position is saved only outside radio mode, so re-preparing the same URI can seek
            // back to it.
            if(MainMenuActivity.musicHandlerRadio != null && !RadioFragmentActivity.radioChosen){
                m_currentPosition = exoPlayer.getCurrentPosition();
            }

            // Also stops MyService.instance, which must exist by now.
            ReleaseExoplayer();
        }

        if(MainMenuActivity.g_BaseActivity != null){
            Context context = MainMenuActivity.g_BaseActivity.getContext();

            if(context != null)
                exoPlayer = new ExoPlayer.Builder(context).build();
        }

        if(MainMenuActivity.musicHandlerRadio != null){
            MainMenuActivity.musicHandlerRadio.setTrackChangedListener();

            // Only a player recreated from state 5 or 6 is prepared again; a first initialization
            // leaves compensator at -1.
            if(compensator > - 1)
                setupExoplayer(m_currentUri, compensator == 1);
            compensator = -1;
            delayedStart = false;
        }
    }

    public void initializeExoPlayer(){
        if(delayedStart) return;

        try {
            InitExoplayer();
        } catch (Exception e){
            // While delayedStart is set, further init calls return at once and setup calls are
            // deferred. The one retry clears it, whether it succeeds or fails.
            delayedStart = true;
            new Handler().postDelayed(() -> {
                try {
                    InitExoplayer();
                } catch (Exception again) {
                    again.printStackTrace();
                }
                delayedStart = false;
            },1000);
        }
    }

    private int setExoplayer(Uri currentUri, Boolean resume){
        int prepared = 0;
        // Makes setupExoplayer return 0 until this method completes.
        mSetUpReady = false;
        boolean sameUri = false;

        // currentUri must be non-null.
        if(currentUri.equals(m_currentUri))
            sameUri = true;
        else {
            m_currentUri = currentUri;
        }

         // The context must be an Activity because of the cast below.
         Context context = MainMenuActivity.g_BaseActivity.getContext();

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.app_name)));

        ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(currentUri));

        // Prepare the player with the Media Source.
        if(exoPlayer != null && progressiveMediaSource != null) {
            exoPlayer.prepare(progressiveMediaSource);
            prepared = 1;
        }

        if(sameUri){ // same source as before: restore the position, paused
            if(exoPlayer != null) {
                exoPlayer.seekTo(m_currentPosition);

                PauseExoplayer();
            }
        }


        // if player is there, just start it. might be that it was pause before
        if(exoPlayer != null && resume) {
            ResumeExoplayer();
        }

        mSetUpReady = true;
        return prepared;
    }

    /**
     * Returns 0 if setup is busy or there is no player, 1 if prepared, 2 if a retry is scheduled
     * after an exception, and 3 if deferred behind delayedStart.
     */
    public int setupExoplayer(final Uri currentUri, Boolean resume) {
        int result = -1;

        if(!mSetUpReady){
            return 0;
        }

        if(!delayedStart){
            try {
        result = setExoplayer(currentUri, resume);
            } catch (Exception e){
                mSetUpReady = true;
                new Handler().postDelayed(() -> retrySetExoplayer(currentUri, resume),2000);
                result = 2;
            }
        } else {
            new Handler().postDelayed(() -> retrySetExoplayer(currentUri, resume),1500);
            result = 3;
        }

        return result;
    }

    /**
     * The one delayed retry of setExoplayer; if it throws again, setup is made ready for the next
     * call instead of staying busy.
     */
    private void retrySetExoplayer(Uri currentUri, Boolean resume){
        try {
            setExoplayer(currentUri, resume);
        } catch (Exception e){
            e.printStackTrace();
            mSetUpReady = true;
        }
    }

    public void PauseExoplayer(){
        if(exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
    }

    public void ResumeExoplayer(){
        if(exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
    }

    public void StopExoplayer(){
        if(exoPlayer != null) {
            exoPlayer.stop();

        }
    }

    public void ReleaseExoplayer(){
        StopExoplayer();

        if(exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }

        MyService.instance.StopMyService();
    }

    public boolean isPlaying(){
        // Buffering, idle or ended states count as not playing, even when playWhenReady is true.
        return exoPlayer != null && exoPlayer.getPlaybackState()== ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    public ExoPlayer exoPlayerInstance(){ return exoPlayer; }
}
