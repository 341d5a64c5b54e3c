package mobile.visuals.ascenttotranscendence.utilities;

/**
 * Shared geometry helpers.
 */
public class TheLibrary {

    /**
     * Triangle indices for SphereSmooth's grid of vertexCount vertices in rings rows: two
     * triangles for each quad between neighbouring rows and columns.
     */
    public static short[] createIndices(int vertexCount, int rings) {
        int columns = vertexCount / rings;
        short[] indices = new short[(rings - 1) * (columns - 1) * 6];
        int i = 0;
        for (int r = 0; r < rings - 1; r++) {
            for (int c = 0; c < columns - 1; c++) {
                int a = r * columns + c;
                int b = a + columns;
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
