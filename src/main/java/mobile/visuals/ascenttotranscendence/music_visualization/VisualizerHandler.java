/*
 * Captures FFT frames from the audio output and publishes the latest one in the static mFFTBytes
 * for readers elsewhere. The constructor clears that field. It then calls link only when a player
 * instance exists and SettingsHandlerA2T.musicAllowed is true. link checks permissions and then
 * calls InitialiseVisualiser, which creates and enables the Visualizer. From then on, the capture
 * callback overwrites mFFTBytes on every frame. release sets a flag that blocks retries and hands
 * the Visualizer to a delayed release.
 */
package mobile.visuals.ascenttotranscendence.music_visualization;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.io.Serializable;

import mobile.visuals.ascenttotranscendence.audio.ExoPlayerHandler;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

public class VisualizerHandler implements Serializable   {

    /**
     * Static, so every instance writes the same field. It is null until the first capture arrives
     * and is set back to null whenever a new handler is built.
     */
    public static byte[] mFFTBytes;


    private Visualizer mVisualizer;
    private Visualizer.OnDataCaptureListener captureListener;
    private final Context context;
    /**
     * Set by release(); the delayed retry in InitialiseVisualiser checks it, so a released handler
     * never rebuilds itself.
     */
    private boolean released;
    /**
     * Session 0 attaches the Visualizer to the global output mix rather than to one player.
     */
    private static final int sessionId= 0;


    public VisualizerHandler(Context context){
        this.context=context;
        mFFTBytes=null;
        if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null &&
                SettingsHandlerA2T.musicAllowed)link();
    }

    private void InitialiseVisualiser() {
        try {
            // The previous Visualizer is released before a new one is created, so two capture
            // objects are not left active at once.
            ReleaseVisualiser();
            mVisualizer=null;
            mVisualizer = new Visualizer(sessionId);
            // The capture size can only be changed while the Visualizer is disabled.
            mVisualizer.setEnabled(false);
            // getCaptureSizeRange returns [min, max]; the largest size is used. 1024 is the
            // fallback when the range is short or its max is not positive.
            if((Visualizer.getCaptureSizeRange().length>1)&& (Visualizer.getCaptureSizeRange()[1]>0)) {
                mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            }
            else {
                mVisualizer.setCaptureSize(1024);
            }
        }
        catch (UnsupportedOperationException e) {
            // Unsupported during creation means the device cannot capture, so the object is
            // released and dropped, with no retry.
            if(mVisualizer!=null){
                try {
                    ReleaseVisualiser();
                }catch (Exception ex){}
                mVisualizer=null;}
            return;
        }
        catch (Exception e) {
            return;
        }
        try {
            captureListener=new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
                                                  int samplingRate) {

                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft,
                                             int samplingRate) {
                    updateVisualizerFFT(fft);

                }
            };
            // The rate is in millihertz: a maximum of 20000 gives 10000, which is 10 frames per
            // second. 10000 is also the fallback when the maximum is not positive.
            int rate = Visualizer.getMaxCaptureRate() / 2;
            if(rate<=0)rate=10000;
            // Waveform capture is off and FFT capture is on, so only onFftDataCapture fires.
            mVisualizer.setDataCaptureListener(captureListener, rate, false, true);
            mVisualizer.setEnabled(true);
        }
        catch (UnsupportedOperationException e) {
            // Unsupported while installing the listener also ends setup for good; other exceptions
            // take the retry path below.
            if(mVisualizer!=null){
                try {
                    ReleaseVisualiser();
                }catch (Exception ex){}
                mVisualizer=null;}
            return;
        }
        catch (Exception e) {
            // Retry setting up the capture listener after a delay, unless released by then
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!released) InitialiseVisualiser();
            }, 2000);
            return;
        }
    }

    private void link(){
        // Without a context no permission can be checked, so capture is never set up.
        if(context==null)return;
        // Capture needs both permissions. Reading audio uses READ_MEDIA_AUDIO on API 33 and above
        // and READ_EXTERNAL_STORAGE below.
        boolean recordGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean readGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                : ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(recordGranted && readGranted) {
            if(mVisualizer!=null)mVisualizer.setEnabled(false);
            mVisualizer=null;
            InitialiseVisualiser();
        }
    }

    /**
     * Stores the array the framework passed in by reference; a new frame replaces the whole field.
     */
    private void updateVisualizerFFT(byte[] bytes ) {
        mFFTBytes=bytes;
    }

    /**
     * Disables capture at once but releases after 1000 ms on a Handler bound to the calling
     * thread's looper. The lambda holds a local copy, so later reassignments of mVisualizer do not
     * change which object is released.
     */
    private void ReleaseVisualiser() {
        if(mVisualizer!=null) {
            try {
                mVisualizer.setEnabled(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            Visualizer visualizerToRelease = mVisualizer;
            new Handler().postDelayed(() -> {
                visualizerToRelease.release();
            },1000);
        }
    }

    /**
     * The flag is set before releasing, so a retry that is already scheduled sees it and does
     * nothing.
     */
    public void release() {
        released = true;
        ReleaseVisualiser();
    }
}
