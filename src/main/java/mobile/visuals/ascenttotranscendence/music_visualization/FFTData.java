/*
 * Holds a byte array of FFT data behind a final reference; the array itself is stored as given,
 * not copied.
 */
package mobile.visuals.ascenttotranscendence.music_visualization;

public class FFTData {
    final public byte[] bytes;
    public FFTData( byte[] bytes ){
        this.bytes = bytes;
    }
}
