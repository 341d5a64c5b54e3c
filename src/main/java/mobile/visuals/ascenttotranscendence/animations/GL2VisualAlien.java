package mobile.visuals.ascenttotranscendence.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2 base for the visuals: shared matrices, texture loading, gyroscope rotation and
 * frame pacing. It is the renderer of the GLSurfaceView that shows it and listens to the rotation
 * sensor. Subclasses draw one frame in drawGL().
 */
public abstract class GL2VisualAlien extends ThreeDVisualAFX implements GLSurfaceView.Renderer, SensorEventListener {

    protected final float[] mModelMatrix = new float[16];
    protected final float[] mViewMatrix = new float[16];
    protected final float[] mProjectionMatrix = new float[16];
    protected final float[] mMVPMatrix = new float[16];
    /** Texture names from glGenTextures; slot numbers index this array. */
    protected int[] textureHandler;
    protected int[] mTextureDataHandler;

    /** Latest device rotation (4x4, from the rotation-vector sensor). Identity until a reading arrives. */
    private final float[] rotationMatrix = new float[16];
    private final float[] remapped = new float[16];
    private final float[] temp = new float[16];

    GL2VisualAlien() {
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    /** Draws one frame. */
    protected abstract void drawGL();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!inited) initialize();
        surfaceCreated();
        calibrate();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawVisual();
    }

    /**
     * Stores the device rotation from a TYPE_ROTATION_VECTOR (or game rotation vector) event. Runs
     * on the sensor thread.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (values == null || values.length < 3) return;
        // Some devices report 5 values, which older getRotationMatrixFromVector versions reject.
        float[] v = values.length > 4 ? new float[]{values[0], values[1], values[2], values[3]} : values;
        synchronized (rotationMatrix) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, v);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Multiplies mModelMatrix by the latest device rotation, remapped so the axes follow the
     * display rotation (a Surface.ROTATION_* value).
     */
    protected void handleGyroscopeRotation(int screenOrientation) {
        int x = SensorManager.AXIS_X, y = SensorManager.AXIS_Y;
        switch (screenOrientation) {
            case Surface.ROTATION_90:
                x = SensorManager.AXIS_Y;
                y = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                x = SensorManager.AXIS_MINUS_X;
                y = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                x = SensorManager.AXIS_MINUS_Y;
                y = SensorManager.AXIS_X;
                break;
        }
        synchronized (rotationMatrix) {
            if (!SensorManager.remapCoordinateSystem(rotationMatrix, x, y, remapped))
                System.arraycopy(rotationMatrix, 0, remapped, 0, 16);
        }
        // multiplyMM must not write into one of its inputs, hence the temp copy.
        Matrix.multiplyMM(temp, 0, mModelMatrix, 0, remapped, 0);
        System.arraycopy(temp, 0, mModelMatrix, 0, 16);
    }

    /**
     * Decodes a drawable into the texture textureHandler[slot]. Null options decode unscaled.
     * Power-of-two images repeat; others are clamped, as GLES 2 requires.
     */
    protected void makeTexture(int slot, int resId, BitmapFactory.Options options, Context context) {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inScaled = false;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int wrap = ((w & (w - 1)) == 0 && (h & (h - 1)) == 0) ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandler[slot]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    /** Draws a frame, then sleeps the rest of loopDelay ms if the frame was faster. */
    @Override
    public void drawVisual() {
        loopStartTime = SystemClock.uptimeMillis();
        drawGL();
        loopEndTime = SystemClock.uptimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
        if (loopTime < loopDelay) SystemClock.sleep((long) (loopDelay - loopTime));
    }
}
