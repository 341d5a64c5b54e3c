/*
 * Abstract base for the 3D audio visuals: subclasses implement speed, calibration, setup, surface
 * and drawing hooks, while sharing perspective limits, loop-delay tuning constants, loop timing
 * fields, an aspect ratio and an AudioRecord handed in through setAudioRecord.
 */
package mobile.visuals.ascenttotranscendence.animations;

import android.media.AudioRecord;

public abstract class ThreeDVisualAFX {

    public boolean inited;
    public int upperPerspectiveLimit;
    public float lowerPerspectiveLimit;
    public float perspective;

    public abstract void increaseSpeed();
    public abstract void decreaseSpeed();
    public abstract void calibrate();
    public abstract void initialize();
    public abstract void surfaceCreated();
    public abstract void surfaceChanged(int newwidth, int newheight);
    public abstract void changePerspective();
    public abstract void drawVisual();

    float loopDelay = .0f;
    final float loopDelayIncr = 2.3f;
    final float loopDelayDec = .6f;

    long loopStartTime, loopEndTime;

    protected float ratio;

    AudioRecord audioRecord;

    ThreeDVisualAFX(){
        inited = false;
    }

    /**
     * The recorder is only stored here, so the field stays null until this is called.
     */
    public void setAudioRecord(AudioRecord audioRecord){
        this.audioRecord = audioRecord;
    }

    final float loopDelayIncrC = 1.04f;
    final float loopDelayDecC = 0.975f;

    /**
     * Defaults to 240; protected so subclasses may change it.
     */
    protected int blockSize = 240;
    int loopTime;
}
