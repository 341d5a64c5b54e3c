package mobile.visuals.ascenttotranscendence.utilities;

/**
 * Shared geometry helpers.
 */
public class TheLibrary {

    /**
     * Triangle indices for SphereSmooth's grid of (segments + 1) x (rings + 1) vertices: two
     * triangles per quad. Indices above 32767 wrap negative in Java but read correctly as
     * GL_UNSIGNED_SHORT (up to 65535 vertices).
     */
    public static short[] createIndices(int segments, int rings) {
        short[] indices = new short[segments * rings * 6];
        int i = 0;
        for (int r = 0; r < rings; r++) {
            for (int s = 0; s < segments; s++) {
                int a = r * (segments + 1) + s;
                int b = a + segments + 1;
                indices[i++] = (short) a;
                indices[i++] = (short) b;
                indices[i++] = (short) (a + 1);
                indices[i++] = (short) (a + 1);
                indices[i++] = (short) b;
                indices[i++] = (short) (b + 1);
            }
        }
        return indices;
    }
}
