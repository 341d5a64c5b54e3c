package mobile.visuals.ascenttotranscendence.graphics;

/**
 * UV sphere centred on the origin with its poles on the y axis, made of vertexCount vertices in
 * rings rows of vertexCount / rings columns: 400 vertices in 20 rings match the visual's 400
 * per-vertex colours. Vertex (row r, column c) is stored at index r * columns + c; the first and
 * last rows are the poles and the last column repeats the first so texels wrap cleanly.
 * TheLibrary.createIndices builds the matching triangles.
 */
public class SphereSmooth {

    private final int columns, rings;
    private final float radius, textureRepeat;
    private float[] vertices, texels;

    public SphereSmooth(int vertexCount, int rings, float radius, float textureRepeat) {
        this.columns = vertexCount / rings;
        this.rings = rings;
        this.radius = radius;
        this.textureRepeat = textureRepeat;
    }

    /** Vertices with texels u 0..1 around and v 0..1 pole to pole. */
    public void create() {
        build(1.0f);
    }

    /** Vertices with texels repeated textureRepeat times in both directions. */
    public void createDetailedTexture() {
        build(textureRepeat);
    }

    private void build(float repeat) {
        vertices = new float[rings * columns * 3];
        texels = new float[rings * columns * 2];
        int v = 0, t = 0;
        for (int r = 0; r < rings; r++) {
            double theta = Math.PI * r / (rings - 1);
            for (int c = 0; c < columns; c++) {
                double phi = 2 * Math.PI * c / (columns - 1);
                vertices[v++] = (float) (radius * Math.sin(theta) * Math.cos(phi));
                vertices[v++] = (float) (radius * Math.cos(theta));
                vertices[v++] = (float) (radius * Math.sin(theta) * Math.sin(phi));
                texels[t++] = repeat * c / (columns - 1);
                texels[t++] = repeat * r / (rings - 1);
            }
        }
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] getTexels() {
        return texels;
    }
}
