/*
 * Robolectric tests for the visual screen. They open GLActivity from menu rows or directly and
 * drive its Transcendence renderer by calling the surface callbacks themselves. Music, microphone
 * and rotation input is fed in through Robolectric shadows. The results are read back through
 * field, which reads private fields by reflection, and compared with fresh visualizers or matrices
 * computed from the same input. resetStatics sets the shared statics back before each test. Custom
 * shadows record texture binds and uploads and supply Visualizer capture sizes. Further tests
 * check pure helpers: RandomLibrary.Intervall, RealDoubleFFT and the sphere index builder.
 */
package mobile.visuals.ascenttotranscendence;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiofx.Visualizer;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.BiConsumer;

import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.animations.Transcendence;
import mobile.visuals.ascenttotranscendence.audio.MusicHandlerRadio;
import mobile.visuals.ascenttotranscendence.chromecast.MainMenuView;
import mobile.visuals.ascenttotranscendence.fft.RealDoubleFFT;
import mobile.visuals.ascenttotranscendence.graphics.SphereSmooth;
import mobile.visuals.ascenttotranscendence.music_visualization.ColorVisualizerCosmos;
import mobile.visuals.ascenttotranscendence.music_visualization.ColorVisualizerMorphs;
import mobile.visuals.ascenttotranscendence.music_visualization.FFTData;
import mobile.visuals.ascenttotranscendence.music_visualization.VisualizerHandler;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.RandomLibrary;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.utilities.TheLibrary;

@RunWith(RobolectricTestRunner.class)
public class VisualTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() throws Exception {
        MainMenuActivity.paid = MainMenuActivity.adMic = MainMenuActivity.portal = MainMenuActivity.screenshot = false;
        MainMenuActivity.g_BaseActivity = null;
        MainMenuActivity.musicHandlerRadio = null;
        SettingsHandlerA2T.mic = SettingsHandlerA2T.musicAllowed = SettingsHandlerA2T.cast = false;
        SettingsHandlerA2T.shape = 6;
        SettingsHandlerA2T.micsens = 400;
        GLActivity.enableGyroscope = GLActivity.pressedPause = MyService.activityChanging = false;
        MusicHandlerRadio.state = 0;
        MyService.instance = null;
        VisualizerHandler.mFFTBytes = null;
        Transcendence.drawCore = true;
        RadioTest.releasePlayer();
    }

    static Object field(Object o, String name) throws Exception {
        // Starts at the runtime class and walks up through superclasses, so fields declared in a
        // parent are found too. Once Object is reached without a match, the last
        // NoSuchFieldException is rethrown.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
    }

    /** The main menu, and the service it starts run as on a device (which creates the player). */
    private void startApp() {
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The menu started MyService with an intent. Building the service from that intent and
        // calling create, then startCommand with flags 0 and startId 1, runs it the way the system
        // would.
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The shape setting, which the visual screen loads with the others. */
    private void storeShape(int shape) {
        // Stored as a string, the form in which a ListPreference keeps its entries.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SettingsHandlerA2T.PREFERENCE_shape, String.valueOf(shape)).commit();
    }

    private static GLActivity openVisual(Intent intent) {
        return Robolectric.buildActivity(GLActivity.class, intent).setup().get();
    }

    /** The surface callbacks GLSurfaceView would make, then one frame. */
    private static Transcendence drawFirstFrame(GLActivity gl) throws Exception {
        // GLSurfaceView does not drive rendering here, so the test makes the callbacks itself on
        // its own thread with a 1080 by 1920 surface. Passing null for the GL arguments works only
        // while the renderer does not use them.
        Transcendence visual = (Transcendence) field(gl, "visual");
        visual.onSurfaceCreated(null, null);
        visual.onSurfaceChanged(null, 1080, 1920);
        visual.onDrawFrame(null);
        return visual;
    }

    private static float[] rgb(ColorVisualizerCosmos c) {
        return new float[]{c.red, c.green, c.blue};
    }

    /** The visual's band colours and morph levels equal those of visualizers fed the same input. */
    private static void assertColoursFrom(Transcendence visual, BiConsumer<ColorVisualizerCosmos, ColorVisualizerMorphs> feed) throws Exception {
        // Fresh visualizers made with the same constructor arguments the visual is expected to
        // use. silent gets no input and gives the colour for no sound.
        ColorVisualizerCosmos expected = new ColorVisualizerCosmos(new Random(), 170, 25), silent = new ColorVisualizerCosmos(new Random(), 170, 25);
        ColorVisualizerMorphs expectedM = new ColorVisualizerMorphs(new Random(), 120, 65, 120, true);
        feed.accept(expected, expectedM);
        // The morph levels are compared as one array within a 1e-6 tolerance.
        assertArrayEquals(expectedM.allSounds, ((ColorVisualizerMorphs) field(visual, "colorVisualizerM")).allSounds, 1e-6f);
        ColorVisualizerCosmos actual = (ColorVisualizerCosmos) field(visual, "colorVisualizer");
        silent.complementaryConstrasts(0);
        boolean heard = false;
        // Each of the 25 bands is recomputed on both visualizers and compared. heard turns true if
        // any band differs from the silent colour, so the check fails when no input reached the
        // visual.
        for (int j = 0; j < 25; j++) {
            expected.complementaryConstrasts(j);
            actual.complementaryConstrasts(j);
            assertArrayEquals("band " + j, rgb(expected), rgb(actual), 1e-6f);
            heard |= !Arrays.equals(rgb(silent), rgb(actual));
        }
        assertTrue(heard);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows get their real text height
    public void everyRowOpensItsVisualWhichDrawsWithTheStoredSettings() throws Exception {
        // The stored trance of 3 differs from the static value of 6, so the alpha check below
        // shows that the visual read its settings from storage.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("trance", "3").commit();
        SettingsHandlerA2T.trance = 6;
        MainMenuActivity menuActivity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        MainMenuView menu = MainMenuTest.shownMenu(menuActivity);
        // Row positions come from the menu's own fields. row1 is visualHeight2, and the step is
        // visualHeight3 minus row1.
        int row1 = (int) field(menu, "visualHeight2"), rowHeight = (int) field(menu, "visualHeight3") - row1;
        for (int n = 0; n < 13; n++) {
            // Taps at x 20 and y row1 + (n - 0.5) * rowHeight. For example, with row1 300 and
            // rowHeight 100, row 0 is tapped at y 250 and row 2 at y 450.
            MainMenuTest.tap(menu, 20, row1 + (n - 0.5f) * rowHeight);
            Intent intent = shadowOf(menuActivity).getNextStartedActivity();
            assertEquals("row " + n, GLActivity.class.getName(), intent.getComponent().getClassName());
            // The tap alone must set shape to the row's entry in visualShapes. The same check
            // after the visual opens shows that opening it keeps that shape.
            assertEquals("row " + n, MainMenuActivity.visualShapes[n], SettingsHandlerA2T.shape);
            Transcendence visual = drawFirstFrame(openVisual(intent));
            assertEquals("row " + n, MainMenuActivity.visualShapes[n], SettingsHandlerA2T.shape);
            // One drawn frame must leave moveCounter at 1.
            assertEquals("row " + n, 1, field(visual, "moveCounter"));
            // the stored trance 3 without music gives halos alpha 3 * 0.1
            assertEquals("row " + n, 0.3f, (float) field(visual, "alphaHalo"), 1e-6f);
        }
    }

    /** GL that notes which texture names got an image and which were bound when points were drawn. */
    @Implements(GLES20.class)
    public static class TextureGLES20 extends ShadowGLES20 {
        /**
         * The last texture name passed to glBindTexture, whatever its target. These statics are
         * never cleared, and only coresDrawWithLoadedTextures reads them.
         */
        static int bound;
        static final Set<Integer> filled = new HashSet<>(), drawnWith = new HashSet<>();

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound = texture;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // Notes which texture was bound at each draw call. This shadow draws nothing.
            drawnWith.add(bound);
        }
    }

    @Implements(GLUtils.class)
    public static class TextureGLUtils {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Marks the name currently bound as filled. This works only because TextureGLES20
            // records binds in the same test.
            TextureGLES20.filled.add(TextureGLES20.bound);
        }
    }

    @Test
    @Config(shadows = {TextureGLES20.class, TextureGLUtils.class})
    public void coresDrawWithLoadedTextures() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("distance", "0").commit(); // the shape's own core
        storeShape(15);
        drawFirstFrame(openVisual(null));
        // More than one name in drawnWith shows that several textures took part. containsAll shows
        // that each of them had received a bitmap.
        assertTrue(TextureGLES20.drawnWith.size() > 1);
        assertTrue(TextureGLES20.filled.containsAll(TextureGLES20.drawnWith));
    }

    @Test
    public void randomIntervalStaysInItsRange() {
        // Seed 7 makes the 200 draws repeat on every run. Both bounds are inclusive, and the range
        // 3 to 3 must give 3.
        Random random = new Random(7);
        for (int i = 0; i < 200; i++) {
            int value = RandomLibrary.Intervall(random, 5, 10);
            assertTrue(String.valueOf(value), value >= 5 && value <= 10);
        }
        assertEquals(3, RandomLibrary.Intervall(random, 3, 3));
    }

    /** A device's capture sizes; Robolectric's native gives none. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    @Test
    @Config(shadows = DeviceVisualizer.class)
    public void musicFftCapturesColourTheVisual() throws Exception {
        // Granting both permissions lets the visual set up its Visualizer on the output mix.
        shadowOf(app).grantPermissions(RECORD_AUDIO, READ_MEDIA_AUDIO);
        startApp();
        // With music reported as playing, the visual is expected to take its colours from the
        // Visualizer.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        storeShape(15);
        GLActivity gl = openVisual(null);
        // Reaches two levels down: GLActivity's visualizerHandler, then that handler's
        // mVisualizer.
        Visualizer visualizer = (Visualizer) field(field(gl, "visualizerHandler"), "mVisualizer");
        byte[][] spectra = new byte[2][visualizer.getCaptureSize()];
        // In Visualizer FFT bytes, index 0 is the DC real part and index 1 the Nyquist real part,
        // followed by real and imaginary pairs. Stepping by 2 from index 2 sets the real part of
        // every bin from 1 upward and leaves the imaginary parts at 0.
        for (int k = 2; k < spectra[0].length; k += 2) {
            spectra[0][k] = 100; // every bin loud, then every bin quiet
            spectra[1][k] = 8;
        }
        // A one-element array lets the anonymous source read an index that the test changes later.
        int[] next = {0};
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                System.arraycopy(spectra[next[0]], 0, fft, 0, fft.length);
                return Visualizer.SUCCESS;
            }
        });
        // Delivers one capture from the source to the registered data listener.
        shadowOf(visualizer).triggerDataCapture();
        Transcendence visual = drawFirstFrame(gl);
        ColorVisualizerCosmos colours = (ColorVisualizerCosmos) field(visual, "colorVisualizer");
        float[] loudColour = rgb(colours);
        java.nio.FloatBuffer background = (java.nio.FloatBuffer) field(visual, "colorBuffer");
        // A sum of the first three floats below 2.9 rules out a colour of 1, 1, 1.
        assertTrue(background.get(0) + background.get(1) + background.get(2) < 2.9f); // not silent white
        next[0] = 1;
        shadowOf(visualizer).triggerDataCapture();
        visual.onDrawFrame(null);
        // Switching from the loud capture to the quiet one must change the colour.
        assertFalse(Arrays.equals(loudColour, rgb(colours)));
        // Both spectra are replayed in order into fresh visualizers, and the visual must end in
        // the same state they do.
        assertColoursFrom(visual, (c, m) -> {
            for (byte[] fft : spectra) {
                c.renderBaseMidTreble(new FFTData(fft));
                m.renderOne(new FFTData(fft));
            }
        });
    }

    @Test
    public void micSineColoursTheVisualThroughTheFft() throws Exception {
        MainMenuActivity.adMic = SettingsHandlerA2T.mic = true;
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        short[] sine = new short[240];
        // Ten full periods in 240 samples at amplitude 16000, so the wave repeats exactly every
        // 240 samples and its energy lies in FFT bin 10.
        for (int i = 0; i < sine.length; i++) sine[i] = (short) (16000 * Math.sin(2 * Math.PI * 10 * i / 240));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Any requested size is filled by wrapping around sine, and returning size reports
                // every sample as written.
                for (int i = 0; i < size; i++) buffer[offset + i] = sine[i % sine.length];
                return size;
            }
        });
        storeShape(15);
        ActivityController<GLActivity> screen = Robolectric.buildActivity(GLActivity.class).setup();
        Transcendence visual = drawFirstFrame(screen.get());
        AudioRecord record = (AudioRecord) field(visual, "audioRecord");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());

        double[] x = new double[240];
        // Scaled by 32768 into the range -1 to 1 and transformed in place with a 240-point
        // RealDoubleFFT. The visual must reach the same spectrum from the recorded shorts.
        for (int i = 0; i < x.length; i++) x[i] = sine[i] / 32768.0;
        new RealDoubleFFT(240).ft(x);
        assertColoursFrom(visual, (c, m) -> {
            c.micBaseMidTreble(x);
            m.renderOneMic(x);
        });
        // leaving the screen stops the recording; coming back starts it again
        screen.pause();
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
        screen.resume();
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
    }

    @Test
    public void rotationReadingTurnsTheScene() throws Exception {
        GLActivity.enableGyroscope = true;
        storeShape(9); // its background, drawn last, has a fixed angle
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A new rotation vector sensor, registered so that the visual can find it through
        // SensorManager.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        Transcendence visual = drawFirstFrame(openVisual(null));
        // The renderer itself must be the registered listener.
        assertTrue(shadowOf(sensors).hasListener(visual, rotation));
        // Copied before the event arrives, because the renderer may overwrite its matrix in place.
        float[] still = ((float[]) field(visual, "mModelMatrix")).clone();

        float[] reading = {0, 0, 0.5f, (float) Math.sqrt(0.75)}; // 60 degrees about the screen normal
        // A rotation vector is the axis times sin(θ/2) followed by cos(θ/2). Here sin 30° = 0.5 on
        // z and cos 30° = √0.75, so θ is 60° about z.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, reading).build());
        visual.onDrawFrame(null);
        float[] turn = new float[16], expected = new float[16];
        SensorManager.getRotationMatrixFromVector(turn, reading);
        // The expected matrix is the sensor rotation multiplied on the left of the still matrix,
        // compared within a loose 1e-2 tolerance.
        Matrix.multiplyMM(expected, 0, turn, 0, still, 0);
        assertArrayEquals(expected, (float[]) field(visual, "mModelMatrix"), 1e-2f);
    }

    @Test
    public void visualShowsTheNowPlayingArtistAndTitle() {
        startApp();
        // The assertions show the argument order of UpdateSongInfo as title first, then artist.
        MyService.instance.UpdateSongInfo("First Song", "Band");
        GLActivity gl = openVisual(null);
        // The first child of the content view is the screen's layout. Its second child holds the
        // artist view and then the title view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) gl.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup texts = (ViewGroup) layout.getChildAt(1);
        TextView artist = (TextView) texts.getChildAt(0), title = (TextView) texts.getChildAt(1);
        // The artist is shown with a trailing colon.
        assertEquals("Band:", artist.getText().toString());
        assertEquals("First Song", title.getText().toString());
        // An update made while the screen is open must change the shown text without reopening the
        // screen.
        MyService.instance.UpdateSongInfo("Next Song", "Other");
        assertEquals("Other:", artist.getText().toString());
        assertEquals("Next Song", title.getText().toString());
    }

    @Test
    public void realDoubleFftPeaksAtTheSineBin() {
        // Covers an even length and an odd one. The signal is 0.5 plus a unit sine at bin 7.
        for (int n : new int[]{240, 255}) {
            double[] x = new double[n];
            for (int i = 0; i < n; i++) x[i] = 0.5 + Math.sin(2 * Math.PI * 7 * i / n);
            new RealDoubleFFT(n).ft(x);
            // In the output, x[0] holds the DC sum and bin k keeps its two parts at 2k-1 and 2k.
            // The search covers bins 1 up to but not including (n + 1) / 2, which is 120 for n 240
            // and 127 for n 255.
            int peak = 1;
            for (int k = 2; k < (n + 1) / 2; k++)
                if (Math.hypot(x[2 * k - 1], x[2 * k]) > Math.hypot(x[2 * peak - 1], x[2 * peak])) peak = k;
            assertEquals(7, peak);
            // A unit sine gives magnitude n/2 at bin 7, which sits at indices 13 and 14. The DC
            // term 0.5 summed n times also gives n/2, for example 120 when n is 240.
            assertEquals(n / 2.0, Math.hypot(x[13], x[14]), 1e-6);
            assertEquals(n / 2.0, x[0], 1e-6);
        }
    }

    @Test
    public void sphereIndicesStayInsideItsVertices() {
        for (int[] grid : new int[][]{{400, 20}, {410, 20}, {90, 9}}) {
            SphereSmooth sphere = new SphereSmooth(grid[0], grid[1], 100f, 6f);
            sphere.create();
            // Three floats make one vertex.
            int count = sphere.getVertices().length / 3;
            short[] indices = TheLibrary.createIndices(grid[0], grid[1]);
            // A length that is a multiple of 3 means whole triangles.
            assertEquals(0, indices.length % 3);
            boolean[] used = new boolean[count];
            for (short index : indices) {
                // Shorts are read as unsigned through index & 0xFFFF, so indices above 32767 stay
                // positive. Every index must point inside the vertices, and every vertex must be
                // used at least once.
                assertTrue(grid[0] + " vertices: " + (index & 0xFFFF), (index & 0xFFFF) < count);
                used[index & 0xFFFF] = true;
            }
            for (int v = 0; v < count; v++) assertTrue(grid[0] + " vertices: unused " + v, used[v]);
        }
    }
}
