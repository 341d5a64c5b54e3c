package mobile.visuals.ascenttotranscendence.graphics;

import java.util.Random;

import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * Builds the star-cluster point clouds once (seeded, so every run gives the same shapes) and
 * shares them. Points are ordered so that consecutive vertices lie close together, because the
 * colour visualizers colour contiguous vertex ranges per equalizer band.
 * Flat shapes (eyes, bridge) lie in the XZ plane with "up" at -z: the cluster is tilted about
 * 90 degrees about X before drawing, which turns -z into screen up. Galaxies lie in the XY plane
 * and spin about their z axis.
 */
public class ShapeCreaterA2t {

    /** One point cloud as x, y, z triples. */
    public static class Cloud {
        private final float[] vertices;

        Cloud(float[] vertices) {
            this.vertices = vertices;
        }

        public float[] getVertices() {
            return vertices;
        }
    }

    private static final int N = SettingsHandlerA2T.vertices;
    private static final double TAU = 2 * Math.PI;
    private static ShapeCreaterA2t creator;

    public Cloud sp1, sp6, sp9, sp13, sp16, sgal, sgal2, sgal3, pleiadianClusters, plasmaNRGStruct, bridge;

    private Random rand;
    private float[] buf;
    private int pos;

    public static synchronized ShapeCreaterA2t getCreator() {
        if (creator == null) creator = new ShapeCreaterA2t();
        return creator;
    }

    /** Builds all clouds on the first call; later calls return at once. */
    public synchronized void createSpirals() {
        if (bridge != null) return;
        rand = new Random(2400);
        sp1 = spiral();
        sgal3 = galaxy(4, 42000, 3.2, 0.15);
        sgal2 = galaxy(2, 36000, 3.7, 0.12);
        sgal = galaxy(3, 26000, 2.4, 0.3);
        sp6 = allSeeingEye();
        sp9 = interdimensionalEye();
        sp13 = eyeConstellation();
        sp16 = merkaba();
        pleiadianClusters = clusters();
        plasmaNRGStruct = plasma();
        bridge = bridge();
        rand = null;
    }

    private void start() {
        buf = new float[N * 3];
        pos = 0;
    }

    private void put(double x, double y, double z) {
        buf[pos++] = (float) x;
        buf[pos++] = (float) y;
        buf[pos++] = (float) z;
    }

    private double g(double sigma) {
        return rand.nextGaussian() * sigma;
    }

    /** Three arms winding 5 turns down a cone, a hypnotic vortex seen along its axis. */
    private Cloud spiral() {
        start();
        for (int i = 0; i < N; i++) {
            double t = (double) i / N;
            double a = (i % 3) * TAU / 3 + t * 5 * TAU;
            double r = 1200 + 15000 * t;
            put(r * Math.cos(a) + g(250), r * Math.sin(a) + g(250), 9000 - 18000 * t + g(250));
        }
        return new Cloud(buf);
    }

    /** Bulge plus logarithmic arms in the XY plane; winding = radians per e-fold of radius. */
    private Cloud galaxy(int arms, double radius, double winding, double bulge) {
        start();
        int nb = (int) (N * bulge);
        for (int i = 0; i < nb; i++)
            put(g(radius * 0.09), g(radius * 0.09), g(radius * 0.04));
        for (int i = nb; i < N; i++) {
            double t = (double) (i - nb) / (N - nb);
            double r = radius * (0.1 + 0.9 * t);
            double a = (i % arms) * TAU / arms + winding * Math.log(r / (radius * 0.1)) + g(0.12);
            double spread = radius * 0.03 * (0.5 + t);
            put(r * Math.cos(a) + g(spread), r * Math.sin(a) + g(spread), g(radius * 0.015));
        }
        return new Cloud(buf);
    }

    /** One random point of an eye (almond outline, iris ring, pupil) of half width w at (cx, cz). */
    private void eyePoint(double w, double cx, double cz, double depth) {
        double h = w * 0.45, p = rand.nextDouble();
        if (p < 0.5) {
            double u = rand.nextDouble() * 2 - 1;
            double up = (rand.nextBoolean() ? 1 : -1) * h * (1 - u * u);
            put(cx + w * u + g(w * 0.015), depth + g(w * 0.015), cz - up + g(w * 0.015));
        } else {
            double a = rand.nextDouble() * TAU;
            double r = p < 0.85 ? h * 0.7 + g(w * 0.02) : h * 0.25 * Math.sqrt(rand.nextDouble());
            put(cx + r * Math.cos(a), depth + g(w * 0.015), cz - r * Math.sin(a));
        }
    }

    /** Eye inside a triangle. */
    private Cloud allSeeingEye() {
        start();
        int ne = N * 3 / 4;
        for (int i = 0; i < ne; i++) eyePoint(12000, 0, 0, 0);
        double[] tx = {0, 19000, -19000}, tz = {-19000, 9500, 9500};
        for (int i = ne; i < N; i++) {
            int k = i % 3;
            double t = rand.nextDouble();
            double x = tx[k] + (tx[(k + 1) % 3] - tx[k]) * t, z = tz[k] + (tz[(k + 1) % 3] - tz[k]) * t;
            put(x + g(200), g(200), z - 2000 + g(200));
        }
        return new Cloud(buf);
    }

    /** Eye whose iris is a tunnel of shrinking rings receding behind it. */
    private Cloud interdimensionalEye() {
        start();
        int ne = N * 2 / 5;
        for (int i = 0; i < ne; i++) eyePoint(15000, 0, 0, 0);
        for (int i = ne; i < N; i++) {
            double t = (double) (i - ne) / (N - ne);
            int ring = (int) (t * 8);
            double r = 5500 * (1 - ring / 9.0), a = rand.nextDouble() * TAU + ring * 0.4;
            put(r * Math.cos(a) + g(150), -ring * 2500 + g(150), r * Math.sin(a) + g(150));
        }
        return new Cloud(buf);
    }

    /** Seven small eyes, one in the centre and six on a hexagon. */
    private Cloud eyeConstellation() {
        start();
        for (int i = 0; i < N; i++) {
            int k = i * 7 / N;
            double a = (k - 1) * TAU / 6, r = k == 0 ? 0 : 22000;
            eyePoint(k == 0 ? 7000 : 5000, r * Math.cos(a), r * Math.sin(a), g(500));
        }
        return new Cloud(buf);
    }

    /** Two interlocked tetrahedra (star tetrahedron) along z, with an equatorial vortex ring. */
    private Cloud merkaba() {
        start();
        double r = 16000, br = r * Math.sqrt(8) / 3;
        double[][] v = new double[8][];
        for (int k = 0; k < 4; k++) {
            double a = TAU / 4 + (k - 1) * TAU / 3;
            v[k] = k == 0 ? new double[]{0, 0, r} : new double[]{br * Math.cos(a), br * Math.sin(a), -r / 3};
            v[k + 4] = new double[]{-v[k][0], -v[k][1], -v[k][2]};
        }
        int ne = N * 3 / 4;
        for (int i = 0; i < ne; i++) {
            int e = i * 12 / ne, t4 = e / 6 * 4, a = e % 6 < 3 ? 0 : 1 + e % 3, b = e % 6 < 3 ? 1 + e % 3 : 1 + (e + 1) % 3;
            double t = rand.nextDouble();
            double[] p = v[t4 + a], q = v[t4 + b];
            put(p[0] + (q[0] - p[0]) * t + g(180), p[1] + (q[1] - p[1]) * t + g(180), p[2] + (q[2] - p[2]) * t + g(180));
        }
        for (int i = ne; i < N; i++) {
            double a = rand.nextDouble() * TAU, rr = r * 0.95 + g(400);
            put(rr * Math.cos(a), rr * Math.sin(a), g(300));
        }
        return new Cloud(buf);
    }

    /** Seven Gaussian star clusters of different sizes. */
    private Cloud clusters() {
        start();
        double[] c = new double[4];
        int last = -1;
        for (int i = 0; i < N; i++) {
            int k = i * 7 / N;
            if (k != last) {
                c = new double[]{g(11000), g(11000), g(5000), 1500 + rand.nextDouble() * 1800};
                last = k;
            }
            put(c[0] + g(c[3]), c[1] + g(c[3]), c[2] + g(c[3]));
        }
        return new Cloud(buf);
    }

    /** Three (2,3) torus knots at 60 degree steps about x, around a small core. */
    private Cloud plasma() {
        start();
        int nc = N / 10;
        for (int i = 0; i < nc; i++) put(g(1200), g(1200), g(1200));
        for (int i = nc; i < N; i++) {
            int k = (i - nc) * 3 / (N - nc);
            double f = rand.nextDouble() * TAU, rr = 8000 + 4000 * Math.cos(3 * f);
            double x = rr * Math.cos(2 * f), y = rr * Math.sin(2 * f), z = 4000 * Math.sin(3 * f);
            double c = Math.cos(k * TAU / 6), s = Math.sin(k * TAU / 6);
            put(x + g(250), y * c - z * s + g(250), y * s + z * c + g(250));
        }
        return new Cloud(buf);
    }

    /** Arch in the XZ plane wrapped by three twisting plasma strands. */
    private Cloud bridge() {
        start();
        for (int i = 0; i < N; i++) {
            double t = Math.PI * i / N, r = 34000;
            double tw = 14 * t + (i % 3) * TAU / 3, off = 1800 + g(250);
            double rad = r + off * Math.cos(tw);
            put(rad * Math.cos(t) + g(150), off * Math.sin(tw) + g(150), -rad * Math.sin(t) * 0.9 + g(150));
        }
        return new Cloud(buf);
    }
}
