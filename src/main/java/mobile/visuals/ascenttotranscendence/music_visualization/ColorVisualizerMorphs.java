package mobile.visuals.ascenttotranscendence.music_visualization;

import java.util.Random;

/**
 * Morphing background colours. The spectrum is reduced to bass, mid and treble levels (0..1,
 * each divided by its own decaying running maximum); each level gets a colour, and nebColors
 * blends the three colours in waves that drift along the vertex array faster when it is loud.
 */
public class ColorVisualizerMorphs {

    /** Bass, mid and treble levels 0..1 from the last renderOne / renderOneMic. */
    public final float[] allSounds = new float[3];

    private static final float NOISE = 2f;         // magnitude treated as silence
    private static final float NORM_FLOOR = 2.2f;  // log1p(8)
    private static final double TAU = 2 * Math.PI;

    private final int spectrumRange;
    private final float brightness;
    private final boolean smooth;
    private final float[] normalizers = {NORM_FLOOR, NORM_FLOOR, NORM_FLOOR};
    private final float[] colors = new float[9];  // r, g, b for bass, mid and treble
    private final float hueOffset;
    private float tunnelConstant = 0.002f, staticColor = 0.15f, phase;

    /**
     * spectrumRange: FFT bins analysed; brightness: peak colour value in percent; nebuMusic: the
     * initial colour style; smooth: nebColors morphs towards new colours instead of jumping.
     */
    public ColorVisualizerMorphs(Random rand, int spectrumRange, int brightness, int nebuMusic, boolean smooth) {
        this.spectrumRange = spectrumRange;
        this.brightness = brightness / 100f;
        this.smooth = smooth;
        hueOffset = rand.nextFloat();
        calculateOneColors(nebuMusic);
    }

    /** Base speed at which the colour waves drift (phase per frame). */
    public void setTunnelConstant(float tunnelConstant) {
        this.tunnelConstant = tunnelConstant;
    }

    /** Colour value used in silence (0..1). */
    public void setStaticColor(float staticColor) {
        this.staticColor = staticColor;
    }

    /** Levels from an Android Visualizer FFT capture; null bytes let the levels decay. */
    public void renderOne(FFTData data) {
        update(ColorVisualizerCosmos.magnitudes(data));
    }

    /** Levels from a RealDoubleFFT spectrum of mic samples, scaled by the mic sensitivity. */
    public void renderOneMic(double[] x) {
        update(ColorVisualizerCosmos.magnitudes(x));
    }

    /** Bass: lowest 4 % of the analysed bins, mid: up to 30 %, treble: the rest. */
    private void update(float[] magnitudes) {
        int usable = Math.min(magnitudes.length, spectrumRange);
        int[] edges = {1, Math.max(2, usable * 4 / 100), Math.max(3, usable * 30 / 100), Math.max(4, usable)};
        for (int s = 0; s < 3; s++) {
            float target = 0;
            if (usable > 4) {
                float sum = 0;
                for (int k = edges[s]; k < edges[s + 1]; k++) sum += magnitudes[k];
                float raw = (float) Math.log1p(Math.max(0f, sum / (edges[s + 1] - edges[s]) - NOISE));
                normalizers[s] = Math.max(Math.max(normalizers[s] * 0.997f, raw), NORM_FLOOR);
                target = raw / normalizers[s];
            }
            allSounds[s] = target > allSounds[s] ? target : allSounds[s] * 0.9f + target * 0.1f;
        }
    }

    /**
     * Colours for the three sound bands: hues a third apart, rotated by the style and drifting
     * over time, with value staticColor + brightness * (0.5 .. 1 as the band level rises).
     */
    public void calculateOneColors(int style) {
        float base = hueOffset + style * 0.618034f + phase * 0.05f;
        for (int s = 0; s < 3; s++) {
            float value = Math.min(1f, staticColor + brightness * (0.5f + 0.5f * allSounds[s]));
            for (int c = 0; c < 3; c++)
                colors[s * 3 + c] = value * (0.5f + 0.5f * (float) Math.cos(TAU * (base + s / 3f + c / 3f)));
        }
    }

    /**
     * Fills morphedColors (RGBA per vertex) with the band colours blended in drifting waves, each
     * wave weighted by its level. factor is how much of the previous colour is kept when smooth.
     */
    public void nebColors(float[] morphedColors, float[] sounds, float factor) {
        phase += tunnelConstant * (1 + 4 * (sounds[0] + sounds[1] + sounds[2]));
        if (!smooth) factor = 0;
        int n = morphedColors.length / 4;
        for (int i = 0; i < n; i++) {
            float p = (float) i / n, r = 0, g = 0, b = 0, sum = 0;
            for (int s = 0; s < 3; s++) {
                float w = (0.2f + sounds[s]) * (0.55f + 0.45f * (float) Math.cos(TAU * (3 * p + phase + s / 3f)));
                r += w * colors[s * 3];
                g += w * colors[s * 3 + 1];
                b += w * colors[s * 3 + 2];
                sum += w;
            }
            int o = i * 4;
            morphedColors[o] = morphedColors[o] * factor + r / sum * (1 - factor);
            morphedColors[o + 1] = morphedColors[o + 1] * factor + g / sum * (1 - factor);
            morphedColors[o + 2] = morphedColors[o + 2] * factor + b / sum * (1 - factor);
            morphedColors[o + 3] = 1f;
        }
    }
}
