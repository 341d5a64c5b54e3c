package mobile.visuals.ascenttotranscendence.fft;

/**
 * Forward real DFT of any length n, computed directly from precomputed cos/sin tables
 * (n = 240 costs about 29k multiply-adds per call).
 * Output layout (in place): x[0] = DC sum, x[2k-1] = Re(k), x[2k] = Im(k) for k = 1 .. (n-1)/2,
 * and for even n x[n-1] = Re(n/2). Im uses the e^(-i) convention.
 */
public class RealDoubleFFT {

    private final int n;
    private final double[] cos, sin, in;

    public RealDoubleFFT(int n) {
        this.n = n;
        cos = new double[n];
        sin = new double[n];
        in = new double[n];
        for (int i = 0; i < n; i++) {
            cos[i] = Math.cos(2 * Math.PI * i / n);
            sin[i] = Math.sin(2 * Math.PI * i / n);
        }
    }

    public void ft(double[] x) {
        System.arraycopy(x, 0, in, 0, n);
        double dc = 0, nyquist = 0;
        for (int i = 0; i < n; i++) {
            dc += in[i];
            nyquist += (i & 1) == 0 ? in[i] : -in[i];
        }
        x[0] = dc;
        for (int k = 1; k < (n + 1) / 2; k++) {
            double re = 0, im = 0;
            // idx = k * i mod n, advanced incrementally
            for (int i = 0, idx = 0; i < n; i++, idx += k) {
                if (idx >= n) idx -= n;
                re += in[i] * cos[idx];
                im -= in[i] * sin[idx];
            }
            x[2 * k - 1] = re;
            x[2 * k] = im;
        }
        if ((n & 1) == 0) x[n - 1] = nyquist;
    }
}
