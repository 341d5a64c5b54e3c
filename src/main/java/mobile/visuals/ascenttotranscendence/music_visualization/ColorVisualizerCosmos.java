package mobile.visuals.ascenttotranscendence.music_visualization;

import android.opengl.GLES20;

import java.util.Random;

import mobile.visuals.ascenttotranscendence.animations.Transcendence;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * Splits a spectrum into equalizerSteps log-spaced bands with levels 0..1 (each band divided by
 * its own slowly decaying running maximum) and turns a band level into a colour. Every colour
 * scheme is a list of colour stops; the band level picks the point between them and also sets the
 * brightness. Results go to the public red, green and blue fields.
 */
public class ColorVisualizerCosmos {

    public float red, green, blue;
    /** Set when the shape changes; the random schemes then pick new colours. */
    public boolean change;

    private static final float NOISE = 2f;          // magnitude treated as silence
    private static final float NORM_FLOOR = 2.2f;   // log1p(8): keeps quiet bands from being amplified
    private static final float NORM_DECAY = 0.997f;

    // Scheme indices into STOPS.
    private static final int COMP = 0, COMP_G = 1, LOTS2 = 2, ULTRATECH = 3, YELLOW_BLUE = 4,
            YELLOW_RED = 5, MYSTIKAL = 6, RASTA = 7, CANDY = 8, GREEN_RED = 9, RED_BLUE = 10,
            YELLOW = 11, CYAN = 12, PURPLE = 13, AMBIENCE = 14, RAINBOW = 15, BEST_OF = 16,
            ORANGE_BLUE_CYAN = 17, PURPLE_GREEN = 18, SLOW_BYG = 19, SLOW_GR = 20, SLOW_LGR = 21;
    /** Colour stops (r, g, b triples) from quiet to loud. Schemes from SLOW_BYG on are smoothed. */
    private static final float[][] STOPS = {
            {0.1f, 0.2f, 1f, 1f, 0.55f, 0f, 0.6f, 0.1f, 1f, 1f, 1f, 0.2f},
            {0f, 1f, 0.3f, 1f, 0f, 0.8f, 0.2f, 1f, 0f, 1f, 0.2f, 1f},
            {1f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 1f, 0f, 1f},
            {0f, 0.1f, 0.6f, 0f, 0.8f, 1f, 0.8f, 1f, 1f},
            {1f, 1f, 0f, 0f, 0.2f, 1f},
            {1f, 1f, 0f, 1f, 0f, 0f},
            {0.5f, 0f, 0.8f, 0.1f, 0.1f, 0.9f, 0f, 0.8f, 0.7f, 1f, 0.4f, 0.8f},
            {0f, 0.8f, 0f, 1f, 1f, 0f, 1f, 0f, 0f},
            {1f, 0.4f, 0.7f, 0.4f, 1f, 1f, 1f, 1f, 0.4f, 0.8f, 0.5f, 1f},
            {0f, 1f, 0f, 1f, 0f, 0f},
            {1f, 0f, 0f, 0f, 0f, 1f},
            {0.4f, 0.35f, 0f, 1f, 1f, 0.3f},
            {0f, 0.35f, 0.4f, 0.3f, 1f, 1f},
            {0.3f, 0f, 0.4f, 0.9f, 0.3f, 1f},
            {0f, 0.3f, 0.2f, 0.2f, 0.8f, 0.5f, 0.6f, 1f, 0.8f},
            {0.5f, 1f, 0f, 0f, 1f, 0.8f, 0.6f, 0f, 1f, 1f, 0f, 0.6f},
            {0f, 0.4f, 1f, 1f, 0f, 0.5f, 1f, 0.8f, 0f, 0f, 1f, 0.6f},
            {1f, 0.5f, 0f, 0f, 0.2f, 1f, 0f, 1f, 1f},
            {0.6f, 0f, 1f, 0f, 1f, 0.2f},
            {0f, 0.2f, 1f, 1f, 1f, 0f, 0f, 1f, 0f},
            {0f, 1f, 0f, 1f, 0f, 0f},
            {0.5f, 1f, 0.5f, 1f, 0.2f, 0.2f}};
    /** Music style codes (SettingsHandlerA2T.musicStyle) and the scheme each one uses. */
    private static final int[] STYLE_CODES = {201, 104, 120, 117, 63, 61, 102, 105, 121, 122, 123, 115,
            116, 57, 96, 64, 98, 55, 56, 93, 94, 95, 58, 97};
    private static final int[] STYLE_SCHEMES = {COMP, MYSTIKAL, RASTA, CANDY, GREEN_RED, RED_BLUE, COMP,
            COMP_G, YELLOW, CYAN, PURPLE, AMBIENCE, RAINBOW, ULTRATECH, BEST_OF, LOTS2, ORANGE_BLUE_CYAN,
            YELLOW_BLUE, GREEN_RED, SLOW_BYG, SLOW_GR, SLOW_LGR, YELLOW_RED, PURPLE_GREEN};

    private final Random rand;
    private final int spectrumRange;
    private final int equalizerSteps;
    private final float[] levels, slowLevels, normalizers;
    private float[] randomStops;

    /**
     * spectrumRange: how many FFT bins from the bottom are analysed (170 of the Visualizer's 512
     * covers up to about 7 kHz; the 120 mic bins are all used).
     */
    public ColorVisualizerCosmos(Random rand, int spectrumRange, int equalizerSteps) {
        this.rand = rand;
        this.spectrumRange = spectrumRange;
        this.equalizerSteps = equalizerSteps;
        levels = new float[equalizerSteps];
        normalizers = new float[equalizerSteps];
        slowLevels = new float[equalizerSteps];
        initnormalizers25();
    }

    public int getEqualizerSteps() {
        return equalizerSteps;
    }

    /** Resets the running maxima so the bands recalibrate to the current volume. */
    public void initnormalizers25() {
        java.util.Arrays.fill(normalizers, NORM_FLOOR);
    }

    public void initnormalizers5() {
        initnormalizers25();
    }

    /** Band levels from an Android Visualizer FFT capture; null bytes let the levels decay. */
    public void renderBaseMidTreble(FFTData data) {
        update(magnitudes(data));
    }

    /** Band levels from a RealDoubleFFT spectrum of mic samples, scaled by the mic sensitivity. */
    public void micBaseMidTreble(double[] x) {
        update(magnitudes(x));
    }

    /** Magnitudes of bins 1.. of an Android Visualizer FFT capture; no bins without data. */
    static float[] magnitudes(FFTData data) {
        byte[] b = data == null ? null : data.bytes;
        float[] m = new float[b == null || b.length < 4 ? 0 : b.length / 2];
        for (int k = 1; k < m.length; k++) m[k] = (float) Math.hypot(b[2 * k], b[2 * k + 1]);
        return m;
    }

    /** Magnitudes of bins 1.. of a RealDoubleFFT spectrum, scaled by the mic sensitivity. */
    static float[] magnitudes(double[] x) {
        float[] m = new float[x == null || x.length < 3 ? 0 : (x.length + 1) / 2];
        float scale = SettingsHandlerA2T.micsens / 400f;
        for (int k = 1; k < m.length; k++) m[k] = (float) Math.hypot(x[2 * k - 1], x[2 * k]) * scale;
        return m;
    }

    /** Averages bins 1..usable-1 into log-spaced bands; no bins means "no data", so levels decay. */
    private void update(float[] magnitudes) {
        int usable = Math.min(magnitudes.length, spectrumRange);
        for (int band = 0; band < equalizerSteps; band++) {
            float target = 0;
            if (usable > 1) {
                int lo = Math.min(edge(band, usable), usable - 1);
                int hi = Math.min(Math.max(lo + 1, edge(band + 1, usable)), usable);
                float sum = 0;
                for (int k = lo; k < hi; k++) sum += magnitudes[k];
                float raw = (float) Math.log1p(Math.max(0f, sum / (hi - lo) - NOISE));
                normalizers[band] = Math.max(Math.max(normalizers[band] * NORM_DECAY, raw), NORM_FLOOR);
                target = raw / normalizers[band];
            }
            // fast attack, slow release
            levels[band] = target > levels[band] ? target : levels[band] * 0.9f + target * 0.1f;
            slowLevels[band] += (levels[band] - slowLevels[band]) * 0.05f;
        }
    }

    /** Lower bin of a band: logarithmic, but at least one bin per band at the bottom. */
    private int edge(int band, int usable) {
        return Math.max(band + 1, (int) Math.round(Math.pow(usable, (double) band / equalizerSteps)));
    }

    /**
     * Colour of band j from the first n stops: interpolated by the band level (the slowly
     * following level when slow), brightness 0.35..1.
     */
    private void scheme(float[] stops, int n, int j, boolean slow) {
        float level = Math.min(1f, (slow ? slowLevels : levels)[j % equalizerSteps]);
        float pos = level * (n - 1);
        int i = Math.min((int) pos, n - 2);
        float f = pos - i, bright = 0.35f + 0.65f * level;
        red = (stops[i * 3] + (stops[i * 3 + 3] - stops[i * 3]) * f) * bright;
        green = (stops[i * 3 + 1] + (stops[i * 3 + 4] - stops[i * 3 + 1]) * f) * bright;
        blue = (stops[i * 3 + 2] + (stops[i * 3 + 5] - stops[i * 3 + 2]) * f) * bright;
    }

    private void scheme(int index, int j) {
        scheme(STOPS[index], STOPS[index].length / 3, j, index >= SLOW_BYG);
    }

    /** Random palette of numberOfColors colours, renewed when change is set. */
    private float[] randomStops(int numberOfColors) {
        int n = Math.max(numberOfColors, 4) * 3;
        if (randomStops == null || randomStops.length != n || change) {
            randomStops = new float[n];
            for (int i = 0; i < n; i++) randomStops[i] = rand.nextFloat();
            change = false;
        }
        return randomStops;
    }

    public void changingMusicColors(int j, int numberOfColors) {
        scheme(randomStops(numberOfColors), Math.max(numberOfColors, 4), j, false);
    }

    public void slowlyRandoms(int j) {
        // the first four colours of the current random palette
        scheme(randomStops(randomStops == null ? 4 : randomStops.length / 3), 4, j, true);
    }

    public void complementaryConstrasts(int j) { scheme(COMP, j); }
    public void complementaryConstrastsG(int j) { scheme(COMP_G, j); }
    public void lots2(int j) { scheme(LOTS2, j); }
    public void ultratech(int j) { scheme(ULTRATECH, j); }
    public void yellowToBlue(int j) { scheme(YELLOW_BLUE, j); }
    public void yellowToRed(int j) { scheme(YELLOW_RED, j); }
    public void mystikal(int j) { scheme(MYSTIKAL, j); }
    public void alienRasta(int j) { scheme(RASTA, j); }
    public void streamingCandy(int j) { scheme(CANDY, j); }
    public void greenToRed(int j) { scheme(GREEN_RED, j); }
    public void redToBlue(int j) { scheme(RED_BLUE, j); }
    public void yellow(int j) { scheme(YELLOW, j); }
    public void cyan(int j) { scheme(CYAN, j); }
    public void purple(int j) { scheme(PURPLE, j); }
    public void alienAmbience(int j) { scheme(AMBIENCE, j); }
    public void alienRainbow(int j) { scheme(RAINBOW, j); }
    public void bestOf(int j) { scheme(BEST_OF, j); }
    public void orangeBlueAndCyan(int j) { scheme(ORANGE_BLUE_CYAN, j); }
    public void slowlyBlueYellowAndGreen(int j) { scheme(SLOW_BYG, j); }
    public void slowlyGreenAndRed(int j) { scheme(SLOW_GR, j); }
    public void slowlyLightGreenAndRed(int j) { scheme(SLOW_LGR, j); }
    public void purpleAndGreen(int j) { scheme(PURPLE_GREEN, j); }

    /** Sets red/green/blue for band j in a music style; -1 is random, unknown codes slowly random. */
    private void style(int musicStyle, int j, int numberOfColors) {
        if (musicStyle == -1) {
            changingMusicColors(j, numberOfColors);
            return;
        }
        for (int i = 0; i < STYLE_CODES.length; i++)
            if (STYLE_CODES[i] == musicStyle) {
                scheme(STYLE_SCHEMES[i], j);
                return;
            }
        slowlyRandoms(j);
    }

    /** Draws the bound cluster in equalizerSteps contiguous batches, one band colour each. */
    public void paintStarCluster_GL2(float alpha, int slength, int musicStyle, int numberOfColors, boolean unused, int colorHandle) {
        paintStarCluster_GL2_cl(alpha, slength, musicStyle, numberOfColors, unused, colorHandle, null);
    }

    /** As paintStarCluster_GL2, but t (if not null) binds each band's core texture first. */
    public void paintStarCluster_GL2_cl(float alpha, int slength, int musicStyle, int numberOfColors, boolean unused, int colorHandle, Transcendence t) {
        int batch = (slength + equalizerSteps - 1) / equalizerSteps;
        for (int j = 0; j < equalizerSteps && j * batch < slength; j++) {
            style(musicStyle, j, numberOfColors);
            if (t != null) t.chooseDiffCoreTexture(j);
            GLES20.glUniform4f(colorHandle, red, green, blue, alpha);
            GLES20.glDrawArrays(GLES20.GL_POINTS, j * batch, Math.min(batch, slength - j * batch));
        }
    }
}
