package mobile.visuals.ascenttotranscendence.graphics;

/**
 * UV sphere centred on the origin with its poles on the y axis. Vertex (ring r, segment s) is
 * stored at index r * (segments + 1) + s, r = 0 .. rings, s = 0 .. segments (the seam is
 * duplicated so texels wrap cleanly). TheLibrary.createIndices builds the matching triangles.
 */
public class SphereSmooth {

    private final int segments, rings;
    private final float radius, textureRepeat;
    private float[] vertices, texels;

    public SphereSmooth(int segments, int rings, float radius, float textureRepeat) {
        this.segments = segments;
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
        int count = (segments + 1) * (rings + 1);
        vertices = new float[count * 3];
        texels = new float[count * 2];
        int v = 0, t = 0;
        for (int r = 0; r <= rings; r++) {
            double theta = Math.PI * r / rings;
            for (int s = 0; s <= segments; s++) {
                double phi = 2 * Math.PI * s / segments;
                vertices[v++] = (float) (radius * Math.sin(theta) * Math.cos(phi));
                vertices[v++] = (float) (radius * Math.cos(theta));
                vertices[v++] = (float) (radius * Math.sin(theta) * Math.sin(phi));
                texels[t++] = repeat * s / segments;
                texels[t++] = repeat * r / rings;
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
