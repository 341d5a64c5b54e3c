/*
 * Draws an animated, music-reactive star cluster with OpenGL ES 2.0. A shape's vertices are
 * rendered as textured point sprites, cores first and then larger halos, and textured background
 * spheres are drawn after them. The constructor builds the colour visualizers and the microphone
 * FFT buffers. initialize copies every shape's vertices from ShapeCreaterA2t into direct buffers
 * and builds the two spheres, surfaceCreated links both shader programs and loads textures, and
 * surfaceChanged sets the viewport and projection; drawGL needs all of these done first. Each
 * drawGL call reads player FFT bytes or microphone samples, advances a 400-frame cycle that in
 * ASCENT mode lifts the camera and swaps shapes, picks the buffer and sprite sizes, then draws.
 * Most choices come from static SettingsHandlerA2T fields, and every draw method shares the
 * slength and toLoop that chooseBuffer sets.
 */
package mobile.visuals.ascenttotranscendence.animations;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;
import java.util.Random;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.activities.MicActivity;
import mobile.visuals.ascenttotranscendence.fft.RealDoubleFFT;
import mobile.visuals.ascenttotranscendence.graphics.ShapeCreaterA2t;
import mobile.visuals.ascenttotranscendence.graphics.SphereSmooth;
import mobile.visuals.ascenttotranscendence.music_visualization.ColorVisualizerCosmos;
import mobile.visuals.ascenttotranscendence.music_visualization.ColorVisualizerMorphs;
import mobile.visuals.ascenttotranscendence.music_visualization.FFTData;
import mobile.visuals.ascenttotranscendence.music_visualization.VisualizerHandler;
import mobile.visuals.ascenttotranscendence.utilities.RandomLibrary;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.utilities.TheLibrary;

public class Transcendence extends GL2VisualAlien {

    /**
     * Background identifiers, compared with SettingsHandlerA2T.background and with
     * defaultBackground in paintBackgrounds. They are a separate value space from the shape
     * identifiers further down, so equal numbers do not clash: DISTANTSTARS_PURPLECLOUDS and
     * ALL_SEEING_EYE are both 6, and BLUE_PURPLE_CLOUDS and PULSATING_PLASMA_BRIDGE are both 4.
     */
    private static final int MYSTICAL_CLOUDS_DESIGNER = 0;
    private static final int BLUE_CLOUDS = 1;
    private static final int PURPLE_CLOUDS = 3;
    private static final int BLUE_PURPLE_CLOUDS = 4;
    private static final int ALIEN_EYES = 9;
    /**
     * Although it sits among the background identifiers, this value is compared with
     * SettingsHandlerA2T.shape, as a shape.
     */
    private static final int HYPNO_SPIRAL = 22;
    private static final int DISTANTSTARS_PURPLECLOUDS = 6;
    private static final int NONE = 7;
    private static final int trance = 6;
    private final Context context;
    private final Random rand;
    private final ColorVisualizerCosmos colorVisualizer;
    private final ShapeCreaterA2t sc;
    public final static int structureSize = 10;
    /**
     * Read under layers mode 3. When true, drawStarCluster draws the cores, and setAlphas and
     * drawGL keep the normal halo alpha and size instead of the enlarged halos-only values.
     */
    public static boolean drawCore;
    /**
     * One RGBA value per background-sphere vertex, so 400 vertices times 4 floats. nebColors fills
     * it from the music and drawGL copies it into colorBuffer, so its length must equal that of
     * colors1 and colorBuffer.
     */
    private final float[] morphedColors;
    private final ColorVisualizerMorphs colorVisualizerM;
    private AudioManager audiomanager = null;
    private boolean visualizeMusicPlayersOrRadio;
    /**
     * Shape-dependent background, used only while SettingsHandlerA2T.background is 8. drawGL
     * recomputes it every frame and sets it to -1 otherwise, a value that no branch in
     * paintBackgrounds matches.
     */
    private static int defaultBackground;
    /**
     * Shape-dependent colour formula for shift 201, read under case 201 of
     * calculatePulsatingColors. drawGL resets it to -1 every frame while shift is anything else.
     */
    private static int defaultPlasma;
    /**
     * Identifier of the current ASCENT stage as set by chooseBuffer, or 99 when that stage has
     * none of its own. drawGL uses it to pick the sprite sizes.
     */
    private int currentShapeAscent;
    /**
     * Vertical offset of the cluster. In ASCENT mode it jumps by moveDistance at each shape
     * change, which puts the new cluster where the camera ends its climb. drawGL holds it at 0 for
     * all other shapes.
     */
    private float yGal;
    private float cx1, cx2, cy1, cy2, cz1, cz2;
    /**
     * Rotation angles in degrees, accumulated without wrapping. angle1, mangle and mangle2 turn
     * the background spheres about their axis, and manglebg spins the cluster about -z.
     */
    private float mangle, angle1, mangle2, manglebg;
    private int vertices2;
    private float frameIncr;
    /**
     * Viewport height in pixels from surfaceChanged. drawGL uses it to compute the near-plane
     * height that scales every point sprite.
     */
    private int theheight;
    private float frame;
    private float framecount = 360.0f;
    /**
     * Display rotation from surfaceChanged, passed on to handleGyroscopeRotation when the
     * gyroscope is enabled.
     */
    private int screenOrientation;
    private boolean landscape_X_Bigger;
    /**
     * Shape identifiers, matched against SettingsHandlerA2T.shape and against currentShapeAscent.
     * Shapes 9 and 21 have no constant and appear as bare literals in the switches.
     */
    private final int PLEIADIAN_CLUSTERS = 15;
    private final int MERKABA = 14;
    private final int PULSATING_PLASMA_BRIDGE = 4;
    private final int AMBIENT_SPIRAL = 20;
    private final int PLASMA_NRG_STRUCTURES_SHAPE = 3;
    private final int ALL_SEEING_EYE = 6;
    private final int MEGA_SPIRAL = 19;
    private final int EYE_CONSTELLATION = 11;
    private final int SPIRAL_GALAXY = 17;
    private final int SMALL_GALAXY = 18;
    private final int ASCENT = 0;
    private final int SPIRAL_HYPNOSIS = 1;
    /**
     * Phase counters for the pulsating colours and for the core texture cycle. They advance by 2,
     * 4 and 6, so the colour channels that read different counters drift at different rates.
     */
    private int rwCounter1 = 0;
    private int rwCounter2 = 0;
    private int rwCounter3 = 0;
    /**
     * Camera height. The eye and its look-at target share this y, and ascend raises it by
     * moveDistance over each 400-frame cycle.
     */
    private float cy = 0.0f;
    /**
     * Height climbed per cycle. moveIncr is one hundredth of it, which is 1400 per frame at a
     * phase factor of 1.
     */
    private final float moveDistance = 140000.0f;
    /**
     * Frames per cycle. moveCounter counts 1 to 399, then 0, and repeats.
     */
    private final int numberOfRedraws = 400;
    final int NUMBEROFCOLORS = 66;
    /**
     * Tilt of the cluster about the x axis in degrees. rotate swings it back and forth between
     * shape-dependent limits, and some shapes pin it.
     */
    private float rangle = 50.0f;
    private FloatBuffer currentShape = null;
    /**
     * Selects one of the formulas 0 to 6 under shift 0 in calculatePulsatingColors. It changes at
     * frame timeToChange of each cycle and never repeats the previous value.
     */
    private int pulseChooser = 0;
    private int moveCounter;
    private float moveIncr;
    /**
     * Direction of the rangle swing: true while rangle is falling toward its lower limit.
     */
    private boolean down = true;
    private int moves = 0;
    /**
     * Thresholds for moveCounter, ten frames apart from 300 to 390, that split the climb into
     * speed phases in ascend.
     */
    private int numberOfStandingStill1;
    private int numberOfStandingStill2;
    private int numberOfStandingStill3;
    private int numberOfStandingStill4;
    private int numberOfStandingStill5;
    private int numberOfStandingStill6;
    private int numberOfStandingStill7;
    private int numberOfStandingStill8;
    private int numberOfStandingStill9;
    private int numberOfStandingStill10;
    /**
     * Frame of the cycle at which the shape and the pulse colours change. At 350 it falls inside
     * the fastest climb phase.
     */
    private int timeToChange;
    /**
     * Alpha and point-size uniforms for cores and halos, recomputed every frame by setAlphas and
     * drawGL.
     */
    private float alphaCore;
    private float alphaHalo;
    private float sizeCore;
    private float sizeHalo;
    /**
     * Program handles and uniform or attribute locations, filled in surfaceCreated. They are only
     * meaningful on the GL context that created them.
     */
    private int mProgramPointSprites;
    private int mProgramTextures;
    private int mSamplerLoc;
    private int mPositionHandlerReal;
    private int mPointSizeHandler;
    private int mColorHandler;
    private int mMVPMatrixHandle2;
    private int oldcolorChooser;
    /**
     * Number of points drawn with one colour per batch. It is refreshed every 100 cluster draws
     * from loopDelay, and larger values mean fewer colour changes and fewer draw calls.
     */
    private int mod = 1;
    private final int gyroSpeed = 36;
    private final int staticColor = 15;
    int nebuMusic = 120;
    /**
     * Vertex count of the current shape (its float count divided by 3). chooseBuffer sets it, and
     * every glDrawArrays call here uses it as the bound.
     */
    private int slength;
    private int oldshapeChooser;
    private int currentshapeChooser;
    private int tSamplerLoc;
    private int tTextureCoordinateHandler;
    private int tPositionHandlerReal;
    private int tAlphaHandler;
    private int heightOfNearPlaneHandler;
    /**
     * Raw vertex arrays from ShapeCreaterA2t, kept to derive the vertex counts. GL reads the
     * matching direct FloatBuffers declared below.
     */
    private float[] thepositions0;
    private float[] thepositions1;
    private float[] thepositions2;
    private float[] thepositions3;
    private float[] thepositions5;
    private float[] thepositions8;
    private float[] thepositions11;
    private float[] thepositions12;
    private float[] thepositions15;
    private float[] thepositions17;
    private float[] thepositionsSgal;
    /**
     * Opaque white for every sphere vertex. It is copied into colorBuffer whenever no music
     * colours apply, so the backgrounds show their textures untinted.
     */
    private float[] colors1;
    private FloatBuffer colorBuffer;
    /**
     * Texels and indices of the background spheres. Both spheres share them, and each
     * createSpherebackground call overwrites them.
     */
    private FloatBuffer textureBufferB;
    private FloatBuffer vertexBufferB;
    private FloatBuffer vertexBufferB2;
    private ShortBuffer indiceBufferB;
    private short[] indicesb;
    private FloatBuffer vertexBufferLT1;
    private FloatBuffer vertexBufferLT3;
    private FloatBuffer vertexBufferLT4;
    private FloatBuffer vertexBufferLT6;
    private FloatBuffer vertexBufferLT9;
    private FloatBuffer vertexBufferSgal;
    private FloatBuffer vertexBufferSGal2;
    private FloatBuffer vertexBufferSGal3;
    private FloatBuffer vertexBufferLT13;
    private FloatBuffer vertexBufferLT16;
    private FloatBuffer vertexBufferLT18;
    /**
     * Microphone FFT state sized to blockSize. It exists only when MainMenuActivity.paid or adMic
     * is set, so it may be null, and drawGL checks it before use.
     */
    private RealDoubleFFT transformer;
    short[] buffer;
    double[] toTransform;
    /**
     * Counts cluster draws as a float. mod is recomputed whenever it is a multiple of 100.
     */
    private float loopCounter;
    /**
     * Number of colour steps the cosmos visualizer cycles through. drawPulsatingColors wraps j at
     * this value, so it must not exceed colorCore.length.
     */
    private int equalizerSteps;
    private int tMVPMatrixHandle;
    private int tColorHandler;
    /**
     * Three times slength, which is the float count of the shape. The batch loops run up to this
     * bound.
     */
    private int toLoop;
    /**
     * Core texture choice for each equalizer step, read by chooseDiffCoreTexture. There is one
     * entry for each of the 25 steps.
     */
    private int[] colorCore;
    int bufferReadResult;
    /**
     * Default plasma mode, used while SettingsHandlerA2T.plasmaVisualization is 0. A value of 1
     * lets cores pulse per batch and 2 lets the visualizer paint the halos; otherwise it is -1.
     */
    private int freeVisualizationType;
    private boolean visualizeMusicMic;
    private double rms;

    /**
     * Sets fixed defaults and allocates the colour buffers. The shape vertex buffers are built
     * later, in initialize.
     */
    public Transcendence(Context context) {
        this.context = context;
        // Seeded from the clock, so shape, colour and core-texture choices differ between runs.
        rand = new Random(System.currentTimeMillis());
        if (context != null)
            audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        frameIncr = 0.125f;
        aspectRatio();
        frame = 0.0f;
        vertices2 = 400;
        equalizerSteps = 25;
        // The cosmos visualizer drives the sprite colours over equalizerSteps bands, so
        // equalizerSteps must be set before this line.
        colorVisualizer = new ColorVisualizerCosmos(rand, 170, equalizerSteps);
        perspective = 45.0f;
        upperPerspectiveLimit = 200;
        lowerPerspectiveLimit = 0.4f;
        // The creator is obtained once, and the spirals are built here so that initialize can read
        // their vertices.
        sc = ShapeCreaterA2t.getCreator();
        sc.createSpirals();
        // FFT buffers are created only for paid or ad-unlocked microphone use. drawGL allocates
        // them later if the ad unlock happens after construction.
        if (MainMenuActivity.paid || MainMenuActivity.adMic) {
            transformer = new RealDoubleFFT(blockSize);
            buffer = new short[blockSize];
            toTransform = new double[blockSize];
        }
        //Core and shape
        colorCore = new int[25];
        // Each equalizer step gets a core texture code: the drawn value is divided by 10, so 37
        // becomes 3. chooseDiffCoreTexture maps codes 0 to 4 to textures and leaves the current
        // binding for any other code.
        for (int i = 0; i < colorCore.length; i++) {
            colorCore[i] = (RandomLibrary.Intervall(rand, 0, 50)) / 10;
        }
        // Four floats per sphere vertex, because the background colour attribute is RGBA for each
        // of the 400 sphere vertices.
        morphedColors = new float[vertices2 * 4];
        colors1 = new float[vertices2 * 4];
        ByteBuffer c = ByteBuffer.allocateDirect(colors1.length * 4);
        c.order(ByteOrder.nativeOrder());
        colorBuffer = c.asFloatBuffer();
        // Start with opaque white, so the backgrounds show their textures unchanged until music
        // colours arrive.
        for (int i = 0; i < colors1.length; i++) {
            colors1[i] = 1.0f;
        }
        colorBuffer.put(colors1);
        colorBuffer.position(0);
        // The morph visualizer turns the music into the per-vertex background colours.
        colorVisualizerM = new ColorVisualizerMorphs(rand, 120, 65, nebuMusic, true);
        colorVisualizerM.setTunnelConstant(0.002f);
        colorVisualizerM.setStaticColor(0.14999999f);
    }

    @Override
    public void initialize() {
        // Frame delay of the render loop. increaseSpeed and decreaseSpeed scale it.
        loopDelay = 18;
        // The SGal2 shape is prepared first, and its count seeds slength before chooseBuffer has
        // run.
        thepositions11 = sc.sgal2.getVertices();
        ByteBuffer h = ByteBuffer.allocateDirect(thepositions11.length * 4);
        h.order(ByteOrder.nativeOrder());
        vertexBufferSGal2 = h.asFloatBuffer();
        vertexBufferSGal2.put(thepositions11);
        vertexBufferSGal2.position(0);
        slength = thepositions11.length / 3;
        inited = true;
        yGal = cy;
        // 1400 units per frame at factor 1. The factors of ascend's ten-frame phases sum to 10, so
        // one cycle climbs exactly moveDistance.
        moveIncr = moveDistance / 100;
        // Phase boundaries: frames 0 to 299 hold the height, then each ten-frame phase changes the
        // climb speed.
        numberOfStandingStill1 = 300;
        numberOfStandingStill2 = 310;
        numberOfStandingStill3 = 320;
        numberOfStandingStill4 = 330;
        numberOfStandingStill5 = 340;
        numberOfStandingStill6 = 350;
        numberOfStandingStill7 = 360;
        numberOfStandingStill8 = 370;
        numberOfStandingStill9 = 380;
        numberOfStandingStill10 = 390;
        timeToChange = 350;
        thepositions0 = sc.sp1.getVertices();
        thepositions1 = sc.sgal3.getVertices();
        thepositions2 = sc.plasmaNRGStruct.getVertices();
        thepositions3 = sc.bridge.getVertices();
        thepositions5 = sc.sp6.getVertices();
        thepositions8 = sc.sp9.getVertices();
        thepositions12 = sc.sp13.getVertices();
        thepositions15 = sc.sp16.getVertices();
        thepositions17 = sc.pleiadianClusters.getVertices();
        thepositionsSgal = sc.sgal.getVertices();
        // Each shape is copied into its own native-order direct buffer, the form
        // glVertexAttribPointer needs from Java. position(0) rewinds the buffer after the put so
        // GL reads from its first vertex.
        ByteBuffer i = ByteBuffer.allocateDirect(thepositions0.length * 4);
        i.order(ByteOrder.nativeOrder());
        vertexBufferLT1 = i.asFloatBuffer();
        vertexBufferLT1.put(thepositions0);
        vertexBufferLT1.position(0);
        ByteBuffer j = ByteBuffer.allocateDirect(thepositions1.length * 4);
        j.order(ByteOrder.nativeOrder());
        vertexBufferSGal3 = j.asFloatBuffer();
        vertexBufferSGal3.put(thepositions1);
        vertexBufferSGal3.position(0);
        ByteBuffer l = ByteBuffer.allocateDirect(thepositions2.length * 4);
        l.order(ByteOrder.nativeOrder());
        vertexBufferLT3 = l.asFloatBuffer();
        vertexBufferLT3.put(thepositions2);
        vertexBufferLT3.position(0);
        ByteBuffer m = ByteBuffer.allocateDirect(thepositions3.length * 4);
        m.order(ByteOrder.nativeOrder());
        vertexBufferLT4 = m.asFloatBuffer();
        vertexBufferLT4.put(thepositions3);
        vertexBufferLT4.position(0);
        ByteBuffer n = ByteBuffer.allocateDirect(thepositions5.length * 4);
        n.order(ByteOrder.nativeOrder());
        vertexBufferLT6 = n.asFloatBuffer();
        vertexBufferLT6.put(thepositions5);
        vertexBufferLT6.position(0);
        ByteBuffer o = ByteBuffer.allocateDirect(thepositions8.length * 4);
        o.order(ByteOrder.nativeOrder());
        vertexBufferLT9 = o.asFloatBuffer();
        vertexBufferLT9.put(thepositions8);
        vertexBufferLT9.position(0);
        ByteBuffer p = ByteBuffer.allocateDirect(thepositions12.length * 4);
        p.order(ByteOrder.nativeOrder());
        vertexBufferLT13 = p.asFloatBuffer();
        vertexBufferLT13.put(thepositions12);
        vertexBufferLT13.position(0);
        ByteBuffer q = ByteBuffer.allocateDirect(thepositions15.length * 4);
        q.order(ByteOrder.nativeOrder());
        vertexBufferLT16 = q.asFloatBuffer();
        vertexBufferLT16.put(thepositions15);
        vertexBufferLT16.position(0);
        ByteBuffer r = ByteBuffer.allocateDirect(thepositions17.length * 4);
        r.order(ByteOrder.nativeOrder());
        vertexBufferLT18 = r.asFloatBuffer();
        vertexBufferLT18.put(thepositions17);
        vertexBufferLT18.position(0);
        ByteBuffer y = ByteBuffer.allocateDirect(thepositionsSgal.length * 4);
        y.order(ByteOrder.nativeOrder());
        vertexBufferSgal = y.asFloatBuffer();
        vertexBufferSgal.put(thepositionsSgal);
        vertexBufferSgal.position(0);

        // The first ASCENT stage is the tens bucket of the drawn value plus one.
        currentshapeChooser = (RandomLibrary.Intervall(rand, 0, 110)) / 10 + 1;
        // The outer sphere, radius 11860, uses the detailed texture mapping. Both spheres use the
        // texels and indices of this second call.
        vertexBufferB = createSpherebackground(11050.0f, 0);
        vertexBufferB2 = createSpherebackground(11860.0f, 84);
    }

    /**
     * Builds one background sphere (400 vertices in 20 rings) and returns its vertex buffer.
     * textureBufferB and indiceBufferB are shared fields overwritten by each call. Both spheres
     * are therefore drawn with the texels and indices of the last call, so every call has to use
     * the same segment and ring counts.
     */
    private FloatBuffer createSpherebackground(float radius, int scalefactor) {
        // 400 points split into 20 rings, with the caller's radius. The 6.0 is passed straight
        // through to SphereSmooth.
        SphereSmooth sphere = new SphereSmooth(vertices2, 20, radius, 6.0f);
        // Only zero versus nonzero matters for scalefactor here: zero selects create, anything
        // else createDetailedTexture.
        if (scalefactor == 0)
            sphere.create();
        else
            sphere.createDetailedTexture();
        float[] vertices2b = sphere.getVertices();
        float[] texels = sphere.getTexels();
        ByteBuffer B = ByteBuffer.allocateDirect(vertices2b.length * 4);
        B.order(ByteOrder.nativeOrder());
        FloatBuffer retBuffer = B.asFloatBuffer();
        retBuffer.put(vertices2b);
        retBuffer.position(0);
        ByteBuffer C = ByteBuffer.allocateDirect(texels.length * 4);
        C.order(ByteOrder.nativeOrder());
        textureBufferB = C.asFloatBuffer();
        textureBufferB.put(texels);
        textureBufferB.position(0);
        // The indices are built from the same 400 and 20 given to SphereSmooth, so they address
        // this sphere's vertex layout.
        indicesb = TheLibrary.createIndices(vertices2, 20);
        ByteBuffer bb = ByteBuffer.allocateDirect(indicesb.length * 2);
        bb.order(ByteOrder.nativeOrder());
        indiceBufferB = bb.asShortBuffer();
        indiceBufferB.put(indicesb);
        indiceBufferB.position(0);
        return retBuffer;
    }

    //check screensize
    private void aspectRatio() {
        // Reads the display size in pixels; a width greater than the height marks landscape. The
        // context must not be null here.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = Objects.requireNonNull(wm).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float aspectRatio = (float) size.x / size.y;
        landscape_X_Bigger = aspectRatio > 1;
        display.getSize(size);
    }

    private int[] loadGLTexture() {
        // 49 texture names, but only the slots filled below hold images. Every index used with
        // mTextureDataHandler must be one of them, including a nonzero SettingsHandlerA2T.distance
        // and background values above 35.
        textureHandler = new int[49];

        GLES20.glGenTextures(49, textureHandler, 0);

        // A zero first name means generation failed. Then no image is loaded and the array is
        // returned unchanged.
        if (textureHandler[0] != 0) {

            makeTexture(1, R.drawable.yel, null, context);
            makeTexture(2, R.drawable.wwf, null, context);
            makeTexture(6, R.drawable.cc8, null, context);
            makeTexture(7, R.drawable.star2c, null, context);
            makeTexture(13, R.drawable.background, null, context);
            makeTexture(14, R.drawable.sp3, null, context);
            makeTexture(15, R.drawable.space2, null, context);
            makeTexture(20, R.drawable.indexs, null, context);
            makeTexture(22, R.drawable.cc6, null, context);
            makeTexture(23, R.drawable.core_texture23, null, context);
            makeTexture(24, R.drawable.cc2, null, context);
            makeTexture(26, R.drawable.cc10, null, context);
            makeTexture(27, R.drawable.s6gaus, null, context);
            makeTexture(28, R.drawable.s7brick, null, context);
            makeTexture(30, R.drawable.core_texture30, null, context);
            makeTexture(32, R.drawable.s89, null, context);
            makeTexture(33, R.drawable.core2yel100, null, context);
            makeTexture(34, R.drawable.core_texture34, null, context);
            makeTexture(35, R.drawable.core5yel100, null, context);
            makeTexture(36, R.drawable.s101, null, context);
            makeTexture(38, R.drawable.dreamstime_134836645r, null, context);
            makeTexture(39, R.drawable.dreamstime_149189939, null, context);
            makeTexture(40, R.drawable.sp4, null, context);
            makeTexture(41, R.drawable.dreamstime_132827319, null, context);
            makeTexture(42, R.drawable.dreamstime_xxl_94626451, null, context);
            makeTexture(44, R.drawable.cc1, null, context);
            makeTexture(45, R.drawable.alieneyes, null, context);
            makeTexture(46, R.drawable.dreamstime_15635674, null, context);
            makeTexture(47, R.drawable.dreamstime_xxl_40574250, null, context);
            makeTexture(48, R.drawable.dreamstime_xxl_48706706, null, context);

            System.gc();

        }
        return textureHandler;
    }

    //initiate shader program for points and textures separately
    private void setUpShaders() {
        //point sprite shader vertex and fragment shader -----------
        String vertexShaderCode = "attribute float pointSize;                          \n" +
                "uniform float heightOfNearPlane;" +
                "uniform mat4 u_MVPMatrix;" +
                "attribute vec4 a_Position;" +
                "uniform float psize_value;" +
                "attribute vec2 a_TexCoordinate;" +
                "varying vec2 v_TexCoordinate;" +//that's 2D Matrix x,y
                "void main()                                          \n" +
                "{                                                    \n" +
                "gl_Position= u_MVPMatrix* a_Position;" +
                "  gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; " +
                "gl_Position = u_MVPMatrix * a_Position;" +
                "}";

        // The point-sprite fragment stage samples the texture at gl_PointCoord across each point
        // and multiplies it by u_color, so one uniform colour tints a whole glDrawArrays batch.
        String fragmentShaderCode = "precision mediump float;                             \n" +
                "uniform vec4 u_color;                                \n" +
                "uniform sampler2D s_texture;                         \n" +
                "varying vec2 v_TexCoordinate;" +
                "void main()                                          \n" +
                "{                                                    \n" +
                "  vec4 texColor;                                     \n" +
                "  texColor = texture2D( s_texture, gl_PointCoord );  \n" +
                "  gl_FragColor = vec4( u_color ) * texColor;         \n" +
                "}       \n";
        // The point-sprite vertex stage sets gl_PointSize to psize_value × heightOfNearPlane /
        // gl_Position.w, so sprites shrink with distance like real geometry. With a near-plane
        // height of 2318 px, size 250 at w 50000 comes out at about 11.6 px.
        int vertexShader1 = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader1 = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        // textures shader vertex and fragment shader -----------
        String vertexShaderCode2 =
                "uniform mat4 u_MVPMatrix; \n" +
                        "                      \n" +
                        "attribute vec4 a_Position; \n" +
                        "attribute vec4 a_Color_Buffer;" +
                        "attribute vec2 a_TexCoordinate;\n" +//that's 2D Matrix x,y
                        "varying vec4 v_Color_Buffer;                                        \n" +
                        "varying vec2 v_TexCoordinate; \n" +
                        "\n" +
                        "void main()\n" +
                        "{                                                         \n" +
                        "     v_Color_Buffer = a_Color_Buffer;" +
                        "    v_TexCoordinate = a_TexCoordinate;\n" +
                        "          \n" +
                        "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n" +
                        "    gl_Position = u_MVPMatrix * a_Position;\n" +
                        "} ";
        //START OF FRAGMENT SHADER STRING-----------------------
        String fragShaderCode2 =
                "precision mediump float;\n" +
                        "uniform sampler2D u_Texture;\n" +
                        "uniform float u_Alpha;" +
                        "varying vec2 v_TexCoordinate;\n" +
                        "varying vec4 v_Color_Buffer;\n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = v_Color_Buffer *(texture2D(u_Texture, v_TexCoordinate));\n" +
                        "gl_FragColor.a *= u_Alpha;" +
                        "}";
        //END OF FRAGMENT SHADER STRING-------------------------
        int vertexShader2 = ShaderLibrary.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode2);
        // The texture program multiplies the per-vertex colour by the texel and then scales alpha
        // by u_Alpha, which paintBackground sets per layer.
        int fragmentShader2 = ShaderLibrary.loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderCode2);
        // first program-----------------------------------------------
        mProgramPointSprites = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramPointSprites, vertexShader1);
        GLES20.glAttachShader(mProgramPointSprites, fragmentShader1);
        // Binding a_Position to location 0 must happen before linking to take effect. Both
        // programs use location 0, so one enabled array serves both.
        GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
        // openGL Linker - creates OpenGL ES program executables
        GLES20.glLinkProgram(mProgramPointSprites);
        //second program----------------------------------------------
        mProgramTextures = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramTextures, vertexShader2);
        GLES20.glAttachShader(mProgramTextures, fragmentShader2);
        GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
        // openGL Linker - creates OpenGL ES program executables
        GLES20.glLinkProgram(mProgramTextures);

        // Link results of both programs go into one array: slot 0 for the sprite program, slot 1
        // for the texture program.
        final int[] linkStatus = new int[2];
        GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS, linkStatus, 0);
        GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS, linkStatus, 1);
        //test if link was successful
        if (linkStatus[0] == 0) {
            //error link not successful
            GLES20.glDeleteProgram(mProgramPointSprites);
            // A program that failed to link is deleted and its handle set to 0.
            mProgramPointSprites = 0;
        }
        if (linkStatus[1] == 0) {
            //error link not successful
            GLES20.glDeleteProgram(mProgramTextures);
            mProgramTextures = 0;
        }
    }

    @Override
    public void surfaceChanged(int w, int h) {
        // Avoids a division by zero in the aspect ratio below.
        if (h == 0) h = 1;
        aspectRatio();
        // We need to know the current width and height.
        ratio = (float) w / h;

        GLES20.glViewport(0, 0, w, h);
        theheight = h;
        // Near plane 3 and far plane 400000 reach the farthest cluster. With the eye at z 50000
        // and a camera distance of 90000, the cluster is 140000 units away.
        Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3.0f, 400000f);      //near clip, far clip
        // Orientation is refreshed on every surface change and handed to the gyroscope rotation.
        screenOrientation = ((WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
    }

    @Override
    public void surfaceCreated() {
        // Set the background clear color to black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

        // Locations can only be queried after setUpShaders has linked both programs.
        setUpShaders();
        mSamplerLoc = GLES20.glGetUniformLocation(mProgramPointSprites, "s_texture");

        mPositionHandlerReal = GLES20.glGetAttribLocation(mProgramPointSprites, "a_Position");
        mPointSizeHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "psize_value");
        mColorHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "u_color");
        mMVPMatrixHandle2 = GLES20.glGetUniformLocation(mProgramPointSprites, "u_MVPMatrix");
        heightOfNearPlaneHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "heightOfNearPlane");

        tSamplerLoc = GLES20.glGetUniformLocation(mProgramTextures, "s_texture");
        tTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_TexCoordinate");
        tPositionHandlerReal = GLES20.glGetAttribLocation(mProgramTextures, "a_Position");
        tMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramTextures, "u_MVPMatrix");
        tAlphaHandler = GLES20.glGetUniformLocation(mProgramTextures, "u_Alpha");
        tColorHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
        // Textures load here, once the GL context exists. mTextureDataHandler stays null until
        // then, and sameCores returns early while it is null.
        mTextureDataHandler = loadGLTexture();

        // Tell OpenGL to use this program when rendering.
        GLES20.glUseProgram(mProgramPointSprites);
        // Additive blending: each sprite adds its alpha-weighted colour, so overlapping halos
        // brighten instead of covering each other.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

    }

    /**
     * Picks a new pulse formula that differs from the previous one and remembers it for the next
     * change.
     */
    private void changePulseColors() {
        pulseChooser = getColorChooser(oldcolorChooser);
        oldcolorChooser = pulseChooser;
    }

    /**
     * Used while shift is 201. It maps the current shape to one of the formulas under case 201 of
     * calculatePulsatingColors, and unlisted shapes get 7.
     */
    private void freePlasmaChooser() {

        switch (SettingsHandlerA2T.shape) {
            case ASCENT:
            case SPIRAL_HYPNOSIS:
            case EYE_CONSTELLATION:
            case MERKABA:
            case PLEIADIAN_CLUSTERS:
            case SMALL_GALAXY:
            case HYPNO_SPIRAL:
                defaultPlasma = 3;
                break;
            case PLASMA_NRG_STRUCTURES_SHAPE:
                defaultPlasma = 6;
                break;
            case PULSATING_PLASMA_BRIDGE:
            case 9:
            case SPIRAL_GALAXY:
            case 21:
                defaultPlasma = 9;
                break;
            case ALL_SEEING_EYE:
                defaultPlasma = 5;
                break;
            case MEGA_SPIRAL:
            case AMBIENT_SPIRAL:
            default:
                defaultPlasma = 7;
                break;
        }
    }

    /**
     * Used while background is 8. It maps the shape to a default background for paintBackgrounds.
     * Values above 10 also narrow the projection in drawGL, and values above 35 are texture slots
     * drawn directly.
     */
    private void freeBackgroundChooser() {

        switch (SettingsHandlerA2T.shape) {
            case ASCENT:
            case PLASMA_NRG_STRUCTURES_SHAPE:
            case ALL_SEEING_EYE:
                defaultBackground = MYSTICAL_CLOUDS_DESIGNER;
                break;
            case 9:
                defaultBackground = 11;
                break;
            case EYE_CONSTELLATION:
                defaultBackground = 12;
                break;
            case 21:
                defaultBackground = 11;
                break;
            case PULSATING_PLASMA_BRIDGE:
                // Portal mode uses texture slot 39 instead of no background.
                defaultBackground = MainMenuActivity.portal ? 39 : NONE;
                break;
            case MERKABA:
                defaultBackground = BLUE_PURPLE_CLOUDS;
                break;
            case PLEIADIAN_CLUSTERS:
                defaultBackground = 13;
                break;
            case SPIRAL_GALAXY:
                defaultBackground = 38;
                break;
            case SMALL_GALAXY:
                defaultBackground = 41;
                break;
            default:
                defaultBackground = NONE;
                break;
        }
    }

    /**
     * Each call multiplies frameIncr by 2.3, and loopDelay and framecount by 0.6 with truncation.
     * loopDelay 18 becomes 10, 6, 3, 1 and then 0 over five calls. In cast mode frameIncr only
     * grows while below 1.8.
     */
    @Override
    public void increaseSpeed() {
        if (SettingsHandlerA2T.cast) {
            if (frameIncr < 1.8f) frameIncr *= 2.3f;
            // The long cast truncates, so a delay of 1 drops to 0 and stays there until
            // decreaseSpeed sets it again.
            if (loopDelay > 0.01) loopDelay = (long) (loopDelay * 0.6f);
            if (framecount < 1800) framecount = (int) (framecount * 0.6f);
        } else {
            frameIncr *= 2.3f;
            if (loopDelay > 0.01) loopDelay = (long) (loopDelay * 0.6f);
            framecount = (int) (framecount * 0.6f);
        }

    }

    /**
     * Both settings branches behave alike. frameIncr shrinks by 0.6 while above 0.015, and
     * framecount grows by 2.3 while above 36.
     */
    @Override
    public void decreaseSpeed() {
        if (SettingsHandlerA2T.cast) {
            if (frameIncr > 0.015f) frameIncr *= 0.6f;
            // Multiplying 0 would leave 0, so a zero delay restarts at 5. After that it grows by
            // 2.3 while below 100: 5, 11, 25, 57, 131.
            if (loopDelay == 0) loopDelay = 5;
            else if (loopDelay < 100) loopDelay = (long) (loopDelay * 2.3f);
            if (framecount > 36) framecount = (int) (framecount * 2.3f);
        } else {
            if (frameIncr > 0.015f) frameIncr *= 0.6f;
            if (loopDelay == 0) loopDelay = 5;
            else if (loopDelay < 100) loopDelay = (long) (loopDelay * 2.3f);
            if (framecount > 36) framecount = (int) (framecount * 2.3f);
        }
    }

    /**
     * Maps the shape, or in ASCENT mode the stage chooser, to a vertex buffer. As side effects it
     * sets the camera distance, the vertex count and for some shapes the tilt, and toLoop follows
     * from the chosen slength. With no matching branch it returns null and slength keeps its
     * previous value.
     */
    private FloatBuffer chooseBuffer(int currentshapeChooser) {
        // 99 marks a stage with no identifier of its own; drawGL then uses the default sprite
        // sizes for it.
        currentShapeAscent = 99;
        FloatBuffer currentShape = null;
        if (SettingsHandlerA2T.shape == ASCENT) {
            switch (currentshapeChooser) {
                case 0:
                    currentShape = vertexBufferLT1;
                    SettingsHandlerA2T.cameraDistance = 0;
                    slength = thepositions0.length / 3;
                    currentShapeAscent = SPIRAL_HYPNOSIS;
                    break;
                case 1:
                    currentShape = vertexBufferLT3;
                    SettingsHandlerA2T.cameraDistance = 17000;
                    slength = thepositions2.length / 3;
                    currentShapeAscent = PLASMA_NRG_STRUCTURES_SHAPE;
                    break;
                case 2:
                    currentShape = vertexBufferLT4;
                    currentShapeAscent = PULSATING_PLASMA_BRIDGE;
                    SettingsHandlerA2T.cameraDistance = 50000;
                    rangle = 90.0f;
                    slength = thepositions3.length / 3;
                    break;
                case 3:
                    currentShape = vertexBufferLT6;
                    SettingsHandlerA2T.cameraDistance = 0;
                    slength = thepositions5.length / 3;
                    currentShapeAscent = ALL_SEEING_EYE;
                    break;
                case 4:
                    currentShape = vertexBufferLT9;
                    slength = thepositions8.length / 3;
                    SettingsHandlerA2T.cameraDistance = 0;
                    currentShapeAscent = 9;
                    // Choosers 4 and 5 both lead to the same shape.
                    break;
                case 5:
                    currentShape = vertexBufferLT9;
                    SettingsHandlerA2T.cameraDistance = 0;
                    slength = thepositions8.length / 3;
                    currentShapeAscent = 9;
                    break;
                case 6:
                    currentShape = vertexBufferSGal2;
                    SettingsHandlerA2T.cameraDistance = 75000;
                    rangle = 50.0f;
                    slength = thepositions11.length / 3;
                    break;
                case 7:
                    currentShape = vertexBufferLT13;
                    SettingsHandlerA2T.cameraDistance = 32000;
                    slength = thepositions12.length / 3;
                    currentShapeAscent = EYE_CONSTELLATION;
                    break;
                case 8:
                    currentShape = vertexBufferLT16;
                    slength = thepositions15.length / 3;
                    SettingsHandlerA2T.cameraDistance = 12000;
                    currentShapeAscent = MERKABA;
                    break;
                case 9:
                    currentShape = vertexBufferLT18;
                    SettingsHandlerA2T.cameraDistance = 25000;
                    rangle = 90.0f;
                    slength = thepositions17.length / 3;
                    currentShapeAscent = PLEIADIAN_CLUSTERS;
                    break;
                case 10:
                    currentShape = vertexBufferSgal;
                    SettingsHandlerA2T.cameraDistance = 90000;
                    rangle = 50.0f;
                    slength = thepositionsSgal.length / 3;
                    break;
                case 11:
                    currentShape = vertexBufferSGal3;
                    SettingsHandlerA2T.cameraDistance = 90000;
                    slength = thepositions1.length / 3;
                    break;
            }
        } else if (SettingsHandlerA2T.shape == SPIRAL_HYPNOSIS) {
            currentShape = vertexBufferLT1;
            SettingsHandlerA2T.cameraDistance = 0;
            slength = thepositions0.length / 3;
            currentShapeAscent = SPIRAL_HYPNOSIS;
        } else if (SettingsHandlerA2T.shape == PLASMA_NRG_STRUCTURES_SHAPE) {
            currentShape = vertexBufferLT3;
            // As a standalone shape this one sits much closer than the 17000 it gets as an ASCENT
            // stage.
            SettingsHandlerA2T.cameraDistance = 3700;
            slength = thepositions2.length / 3;
            currentShapeAscent = PLASMA_NRG_STRUCTURES_SHAPE;
        } else if (SettingsHandlerA2T.shape == PULSATING_PLASMA_BRIDGE) {
            currentShape = vertexBufferLT4;
            SettingsHandlerA2T.cameraDistance = 50000;
            rangle = 90.0f;
            slength = thepositions3.length / 3;
            currentShapeAscent = PULSATING_PLASMA_BRIDGE;
        } else if (SettingsHandlerA2T.shape == ALL_SEEING_EYE) {
            currentShape = vertexBufferLT6;
            SettingsHandlerA2T.cameraDistance = 0;
            slength = thepositions5.length / 3;
            currentShapeAscent = ALL_SEEING_EYE;
        } else if (SettingsHandlerA2T.shape == 9) {
            currentShape = vertexBufferLT9;
            SettingsHandlerA2T.cameraDistance = 0;
            slength = thepositions8.length / 3;
            currentShapeAscent = 9;
        } else if (SettingsHandlerA2T.shape == SPIRAL_GALAXY) {
            currentShape = vertexBufferSGal2;
            SettingsHandlerA2T.cameraDistance = 90000;
            rangle = 50.0f;
            slength = thepositions11.length / 3;
        } else if (SettingsHandlerA2T.shape == EYE_CONSTELLATION) {
            currentShape = vertexBufferLT13;
            SettingsHandlerA2T.cameraDistance = 32000;
            slength = thepositions12.length / 3;
            currentShapeAscent = EYE_CONSTELLATION;
        } else if (SettingsHandlerA2T.shape == MERKABA) {
            currentShape = vertexBufferLT16;
            SettingsHandlerA2T.cameraDistance = 12000;
            slength = thepositions15.length / 3;
            currentShapeAscent = MERKABA;
        } else if (SettingsHandlerA2T.shape == PLEIADIAN_CLUSTERS) {
            currentShape = vertexBufferLT18;
            SettingsHandlerA2T.cameraDistance = 25000;
            rangle = 90.0f;
            slength = thepositions17.length / 3;
            currentShapeAscent = PLEIADIAN_CLUSTERS;
        } else if (SettingsHandlerA2T.shape == SMALL_GALAXY) {
            currentShape = vertexBufferSgal;
            SettingsHandlerA2T.cameraDistance = 90000;
            slength = thepositionsSgal.length / 3;
        } else if (SettingsHandlerA2T.shape == MEGA_SPIRAL) {
            currentShape = vertexBufferSGal3;
            SettingsHandlerA2T.cameraDistance = 90000;
            slength = thepositions1.length / 3;
        } else if (SettingsHandlerA2T.shape == AMBIENT_SPIRAL) {
            currentShape = vertexBufferLT1;
            SettingsHandlerA2T.cameraDistance = 0;
            slength = thepositions0.length / 3;
        } else if (SettingsHandlerA2T.shape == 21) {
            currentShape = vertexBufferLT1;
            SettingsHandlerA2T.cameraDistance = 0;
            slength = thepositions0.length / 3;
        } else if (SettingsHandlerA2T.shape == HYPNO_SPIRAL) {
            currentShape = vertexBufferLT1;
            SettingsHandlerA2T.cameraDistance = 0;
            slength = thepositions0.length / 3;
        }
        // Float count of the shape, the bound that the batch loops iterate to.
        toLoop = slength * 3;
        return currentShape;
    }

    /**
     * Draws a stage number as the tens bucket of a random value, so 87 gives 8. It draws again, by
     * a recursive call, until the result differs from the previous stage.
     */
    private int getShapeChooser(int oldshapeChooser) {
        int currentshapeChooser;
        currentshapeChooser = (RandomLibrary.Intervall(rand, 0, 120)) / 10;
        if (currentshapeChooser == oldshapeChooser) {
            currentshapeChooser = getShapeChooser(oldshapeChooser);
        }
        return currentshapeChooser;
    }

    /**
     * Draws a pulse formula the same way and rejects a repeat. For the galaxy shapes and ASCENT
     * stages 6 and 10 it also rejects pulse 6, the magenta formula, by drawing again.
     */
    private int getColorChooser(int oldcolorChooser) {
        int pulse;
        pulse = (RandomLibrary.Intervall(rand, 0, 70)) / 10;
        if (pulse == oldcolorChooser) {
            pulse = getColorChooser(oldcolorChooser);
        }
        if (SettingsHandlerA2T.shape == SPIRAL_GALAXY || SettingsHandlerA2T.shape == SMALL_GALAXY || SettingsHandlerA2T.shape == MEGA_SPIRAL || (SettingsHandlerA2T.shape == ASCENT && (currentshapeChooser == 6 || currentshapeChooser == 10 || currentshapeChooser == 14))) {
            if (pulse == 6) pulse = getColorChooser(oldcolorChooser);
        }
        return pulse;
    }

    // define different colour changes for each shape
    private void calculatePulsatingColors(int j, float r, float g, float b, float a) {

        // Sets u_color for one batch. Most formulas scale each channel by ((counter + j) % 130) ×
        // 0.008333, a sawtooth that rises over 130 steps and restarts. Example: rwCounter2 40 and
        // j 60 give 100 × 0.008333 ≈ 0.83 of r. Reading different counters per channel makes hues
        // drift. Shift 0 picks the formula through pulseChooser, shift 201 through defaultPlasma,
        // and unlisted values set no colour, so the previous one stays.
        switch (SettingsHandlerA2T.shift) {
            default:
                break;
            case 0:
                switch (pulseChooser) {
                    default:
                        break;
                    case 0:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter2 + j) % 130) * 0.008333f * r, ((rwCounter1 + j) % 130) * 0.008333f * g, ((j + rwCounter3) % 130) * 0.008333f * b, a);
                        break;
                    case 1:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((rwCounter3 + j) % 130) * 0.008333f * g, ((j + rwCounter2) % 130) * 0.008333f * b, a);
                        break;
                    case 2:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter3 + j) % 130) * 0.008333f * r, ((rwCounter2 + j) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                        break;
                    case 3:
                        // Green is fixed at half its multiplier, while red and blue pulse.
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, g * 0.5f, ((j + rwCounter2) % 130) * 0.008333f * b, a);
                        break;
                    case 4:
                        // All three channels share one ramp, so only the brightness pulses.
                        GLES20.glUniform4f(mColorHandler, ((j + rwCounter1) % 130) * 0.008333f * r, ((j + rwCounter1) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                        break;
                    case 5:
                        GLES20.glUniform4f(mColorHandler, ((j + rwCounter2) % 130) * 0.008333f * r, ((rwCounter2 + j) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                        break;
                    case 6:
                        // Green uses a smaller factor, at most about 0.56, and blue is 0.6 plus
                        // 0.4 of its ramp, so blue never drops below 0.6 and colours lean toward
                        // magenta.
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((j + rwCounter2) % 130) * 0.004333f * g, 0.6f + 0.400f * ((j + rwCounter2) % 130) * 0.008333f * b, a);//magenta
                        break;
                }
                break;
            case 1:
                // A new random colour per batch, so each batch flickers independently every frame.
                GLES20.glUniform4f(mColorHandler, rand.nextFloat() * r, rand.nextFloat() * g, rand.nextFloat() * b, a);
                break;
            case 2:
                // % 13 caps green and blue at 12 × 0.008333 ≈ 0.1, which leaves red dominant.
                GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((rwCounter2 + j) % 13) * 0.008333f * g, ((j + rwCounter3) % 13) * 0.008333f * b, a);
                break;
            case 3:
                GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((rwCounter3 + j) % 130) * 0.008333f * g, ((j + rwCounter2) % 130) * 0.008333f * b, a);
                break;
            case 5:
                GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, g * 0.5f, ((j + rwCounter2) % 130) * 0.008333f * b, a);
                break;
            case 6:
                GLES20.glUniform4f(mColorHandler, ((j + rwCounter2) % 130) * 0.008333f * r, ((rwCounter2 + j) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                break;
            case 7:
                GLES20.glUniform4f(mColorHandler, ((j + rwCounter1) % 130) * 0.008333f * r, ((j + rwCounter1) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                break;
            case 8:
                GLES20.glUniform4f(mColorHandler, ((rwCounter3 + j) % 130) * 0.008333f * r, ((rwCounter2 + j) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                break;
            case 9:
                GLES20.glUniform4f(mColorHandler, ((rwCounter2 + j) % 130) * 0.008333f * r, ((rwCounter1 + j) % 130) * 0.008333f * g, ((j + rwCounter3) % 130) * 0.008333f * b, a);
                break;
            case 11:
                GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((j + rwCounter2) % 130) * 0.004333f * g, 0.6f + 0.400f * ((j + rwCounter2) % 130) * 0.008333f * b, a);//magenta
                break;
            case 201:
                switch (defaultPlasma) {
                    default:
                        break;
                    case 1:
                        GLES20.glUniform4f(mColorHandler, rand.nextFloat() * r, rand.nextFloat() * g, rand.nextFloat() * b, a);
                        break;
                    case 2:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((rwCounter2 + j) % 13) * 0.008333f * g, ((j + rwCounter3) % 13) * 0.008333f * b, a);
                        break;
                    case 3:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((rwCounter3 + j) % 130) * 0.008333f * g, ((j + rwCounter2) % 130) * 0.008333f * b, a);
                        break;
                    case 5:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, g * 0.5f, ((j + rwCounter2) % 130) * 0.008333f * b, a);
                        break;
                    case 6:
                        GLES20.glUniform4f(mColorHandler, ((j + rwCounter2) % 130) * 0.008333f * r, ((rwCounter2 + j) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                        break;
                    case 7:
                        GLES20.glUniform4f(mColorHandler, ((j + rwCounter1) % 130) * 0.008333f * r, ((j + rwCounter1) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                        break;
                    case 8:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter3 + j) % 130) * 0.008333f * r, ((rwCounter2 + j) % 130) * 0.008333f * g, ((j + rwCounter1) % 130) * 0.008333f * b, a);
                        break;
                    case 9:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter2 + j) % 130) * 0.008333f * r, ((rwCounter1 + j) % 130) * 0.008333f * g, ((j + rwCounter3) % 130) * 0.008333f * b, a);
                        break;
                    case 11:
                        GLES20.glUniform4f(mColorHandler, ((rwCounter1 + j) % 130) * 0.008333f * r, ((j + rwCounter2) % 130) * 0.004333f * g, 0.6f + 0.400f * ((j + rwCounter2) % 130) * 0.008333f * b, a);//magenta
                        break;
                }
                break;
        }
    }

    /**
     * Binds one of 15 core textures chosen by (i + rwCounter1) % 15; slot 24 appears three times.
     * Because rwCounter1 advances on each call, the texture assigned to each batch keeps shifting.
     */
    private void changingCores(int i) {
        switch ((i + rwCounter1) % 15) {
            case 0:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);
                break;
            case 1:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
                break;
            case 2:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                break;
            case 3:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                break;
            case 4:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[26]);
                break;
            case 5:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[27]);
                break;
            case 6:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[28]);
                break;
            case 7:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
                break;
            case 8:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[30]);
                break;
            case 9:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                break;
            case 10:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[32]);
                break;
            case 11:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[33]);
                break;
            case 12:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[34]);
                break;
            case 13:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[35]);
                break;
            case 14:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[36]);
                break;
        }
        // Run once per batch, thousands of times a frame, so the counters wrap at 390, a multiple
        // of the 130, 15 and 13 they are taken modulo: the cycles stay the same and never overflow.
        rwCounter1 = (rwCounter1 + 2) % 390;
        rwCounter2 = (rwCounter2 + 4) % 390;
        rwCounter3 = (rwCounter3 + 6) % 390;
    }

    /**
     * Binds the shape's default core sprite texture. sameCores uses it while
     * SettingsHandlerA2T.distance is 0, and unlisted shapes get slot 7.
     */
    private void setDefaultStartypes() {
        switch (SettingsHandlerA2T.shape) {
            default:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                break;
            case ASCENT:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                break;
            case SPIRAL_HYPNOSIS:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[26]);
                break;
            case PLASMA_NRG_STRUCTURES_SHAPE:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                break;
            case PULSATING_PLASMA_BRIDGE:
                if (MainMenuActivity.portal)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[26]);
                else GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]);
                break;
            case ALL_SEEING_EYE:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
                break;
            case 9:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);
                break;
            case EYE_CONSTELLATION:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]);
                break;
            case MERKABA:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[44]);
                break;
            case PLEIADIAN_CLUSTERS:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[30]);
                break;
            case SPIRAL_GALAXY:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                break;
            case SMALL_GALAXY:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                break;
            case MEGA_SPIRAL:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]);
                break;
            case 21:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                break;
        }
    }


    /**
     * Draws the cores at core size. Distance 0 binds the shape default, -1 leaves the binding to
     * the per-batch choices, and any other value is used directly as a texture slot. With music,
     * the cores either pulse per batch or are painted by the visualizer; without it they go out in
     * one draw in the colour already set.
     */
    private void sameCores(boolean music) // set sprite parameters for the cores and draw them
    {
        // Textures are loaded in surfaceCreated, and nothing is drawn before that.
        if (mTextureDataHandler == null) return;
        GLES20.glUniform1f(mPointSizeHandler, sizeCore);
        if (SettingsHandlerA2T.distance == 0) {
            setDefaultStartypes();
        } else if (SettingsHandlerA2T.distance != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[SettingsHandlerA2T.distance]);
        }
        if (music) {
            // Pulsing cores need the coreMusic switch and plasma visualization 1, either chosen
            // directly or as the shape's free default.
            if (SettingsHandlerA2T.coreMusic && (SettingsHandlerA2T.plasmaVisualization == 1 || freeVisualizationType == 1)) {
                drawPulsatingColors(false, alphaCore);
            } else if (SettingsHandlerA2T.distance == -1) {
                colorVisualizer.paintStarCluster_GL2_cl(alphaCore, slength, SettingsHandlerA2T.musicStyle, NUMBEROFCOLORS, false, mColorHandler, this);
            } else
                colorVisualizer.paintStarCluster_GL2(alphaCore, slength, SettingsHandlerA2T.musicStyle, NUMBEROFCOLORS, false, mColorHandler);
        } else {

            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, slength);
        }
    }

    /**
     * Draws every point once in one colour at halo alpha, using the sprite in slot 20. Shifts 12,
     * 20 and 21 take this path instead of batching.
     */
    private void sameHalos(float r, float g, float b) {
        GLES20.glUniform4f(mColorHandler, r, g, b, alphaHalo);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, slength);

    }

    /**
     * Builds the cluster's model matrix: the optional gyroscope rotation, then a move to depth
     * -cameraDistance with a drop below yGal that depends on the shape, then a tilt.
     * Matrix.translateM and rotateM post-multiply, so the tilt acts on the vertices first and the
     * move after it, and shapes turn about their own centre.
     */
    private void clusterAtRightDistanceFromCamera() {
        // Outside ASCENT the stage chooser is pinned to 1. If the mode later returns to ASCENT,
        // stage 1 is used until the next change at frame timeToChange.
        if (SettingsHandlerA2T.shape != ASCENT) currentshapeChooser = 1;
        if (GLActivity.enableGyroscope) handleGyroscopeRotation(screenOrientation);
        if (SettingsHandlerA2T.shape == SPIRAL_HYPNOSIS || (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 0))
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 4500.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 11)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 15500.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 12)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 9500.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 2)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 26500.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == AMBIENT_SPIRAL)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 5000.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == 21)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 9500.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == PULSATING_PLASMA_BRIDGE)
            Matrix.translateM(mModelMatrix, 0, 0f, MainMenuActivity.portal ? yGal - 23500.0f : yGal - 33500.0f, MainMenuActivity.portal ? -SettingsHandlerA2T.cameraDistance / 2 : -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == MEGA_SPIRAL || SettingsHandlerA2T.shape == SMALL_GALAXY)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 16500.0f, -SettingsHandlerA2T.cameraDistance);
        else if (SettingsHandlerA2T.shape == SPIRAL_GALAXY)
            Matrix.translateM(mModelMatrix, 0, 0f, yGal - 8000.0f, -SettingsHandlerA2T.cameraDistance);
        else Matrix.translateM(mModelMatrix, 0, 0f, yGal, -SettingsHandlerA2T.cameraDistance);

        // ASCENT stage 9 gets a fixed 90° tilt about x. Most shapes instead use rangle, which
        // rotate swings every frame.
        if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 9)
            Matrix.rotateM(mModelMatrix, 0, 90.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 11)
            Matrix.rotateM(mModelMatrix, 0, 45.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 12)
            Matrix.rotateM(mModelMatrix, 0, 135.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 13)
            Matrix.rotateM(mModelMatrix, 0, 180.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == AMBIENT_SPIRAL)
            Matrix.rotateM(mModelMatrix, 0, 145.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == 21)
            Matrix.rotateM(mModelMatrix, 0, 135.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == HYPNO_SPIRAL)
            Matrix.rotateM(mModelMatrix, 0, 180.0f, 1, 0, 0);
        else if (SettingsHandlerA2T.shape == PLASMA_NRG_STRUCTURES_SHAPE || SettingsHandlerA2T.shape == MERKABA) {
            // With post-multiplication the rangle tilt about x acts on the vertices first and the
            // 90° turn about z after it.
            Matrix.rotateM(mModelMatrix, 0, 90.0f, 0, 0, 1);
            Matrix.rotateM(mModelMatrix, 0, rangle, 1, 0, 0);
        } else Matrix.rotateM(mModelMatrix, 0, rangle, 1, 0, 0);
    }

    private void setAlphas(FFTData fft) {
        // Core alpha is a tenth of tranceCore, so 6 gives 0.6.
        alphaCore = SettingsHandlerA2T.tranceCore * 0.1f;

        // && binds tighter than ||, so layers 1 always uses the larger halo factor, while layers 3
        // does so only when cores are off and music is playing. Example: trance 6 gives a halo
        // alpha of 1.0 instead of 0.6.
        if (SettingsHandlerA2T.layers == 1 || (SettingsHandlerA2T.layers == 3 & !drawCore) && (visualizeMusicPlayersOrRadio || visualizeMusicMic)) {
            alphaHalo = SettingsHandlerA2T.trance * 0.166667f;
        } else alphaHalo = SettingsHandlerA2T.trance * 0.1f;
    }

    // draws cores and halos of the current cluster
    private void drawStarCluster() {
        // Every 100 draws, including the very first, picks the batch size. With mod12 set it is 1
        // for a delay below 75 and 2 otherwise; without it, 2 or 4.
        if (loopCounter % 100 == 0) {
            if (SettingsHandlerA2T.mod12) {
                if (loopDelay < 75) mod = 1;
                else mod = 2;
            } else {
                if (loopDelay < 75) mod = 2;
                else mod = 4;
            }
        }
        loopCounter++;

        // Cores are drawn with layers 2, or with layers 3 when drawCore is set or no music plays.
        // Layers 1 draws halos only.
        if (SettingsHandlerA2T.layers == 2 || ((SettingsHandlerA2T.layers == 3) && drawCore) || (((SettingsHandlerA2T.layers == 3) & (!visualizeMusicPlayersOrRadio && !visualizeMusicMic)))) {
            if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
                noColorVisualizationInCores();  //no music source
            } else {
                sameCores(true);  //music player or microphone
            }
        }//end core

        // The halo size is set after the cores, because the core draws overwrite the same size
        // uniform.
        GLES20.glUniform1f(mPointSizeHandler, sizeHalo);

        // Halo mode 2 with music uses one texture and lets the visualizer paint the halos, through
        // a shape-chosen style when musicStyle is 201. Every other case pulses per batch.
        if ((SettingsHandlerA2T.plasmaVisualization == 2 || freeVisualizationType == 2) && (visualizeMusicPlayersOrRadio || visualizeMusicMic)) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
            if (SettingsHandlerA2T.musicStyle == 201) chooseMusicThemesDefaultNoPlasma();
            else
                colorVisualizer.paintStarCluster_GL2(alphaHalo, slength, SettingsHandlerA2T.musicStyle, NUMBEROFCOLORS, false, mColorHandler);
        } else {
            drawPulsatingColors(true, alphaHalo);
        }

        rwCounter1 = rwCounter1 + 2;
        rwCounter2 = rwCounter2 + 4;
        rwCounter3 = rwCounter3 + 6;
    }

    //music as default for Halo and plasma
    private void chooseMusicThemesDefaultNoPlasma() {
        // Style 99 remains for ASCENT and for any shape without a case.
        int musicStyleChooser = 99;
        switch (SettingsHandlerA2T.shape) {
            default:
                break;
            case ASCENT:
                musicStyleChooser = 99;
                break;
            case SPIRAL_HYPNOSIS:
            case PLASMA_NRG_STRUCTURES_SHAPE:
                musicStyleChooser = 64;
                break;
            case ALL_SEEING_EYE:
                musicStyleChooser = 102;
                break;
            case 9:
            case EYE_CONSTELLATION:
                musicStyleChooser = 64;
                break;
            case MERKABA:
                musicStyleChooser = 104;
                break;
            case PLEIADIAN_CLUSTERS:
                musicStyleChooser = 102;
                break;
            case SPIRAL_GALAXY:
                musicStyleChooser = 57;
                break;
            case SMALL_GALAXY:
                musicStyleChooser = 104;
                break;
            case MEGA_SPIRAL:
            case AMBIENT_SPIRAL:
                musicStyleChooser = 102;
                break;
            case HYPNO_SPIRAL:
                musicStyleChooser = 57;
                break;

        }
        colorVisualizer.paintStarCluster_GL2(alphaHalo, slength, musicStyleChooser, NUMBEROFCOLORS, false, mColorHandler);
    }

    //pulsating colors for halo and core
    private void drawPulsatingColors(boolean halo, float alpha) {
        // Shifts 12, 20 and 21 skip batching and draw all halos in one call through sameHalos.
        if (SettingsHandlerA2T.shift != 20 && SettingsHandlerA2T.shift != 21 && SettingsHandlerA2T.shift != 12) {
            if (halo && mTextureDataHandler != null)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
            int j = 0;      // equalizer step used for the colors
            int first = 0;  // first vertex of the next batch
            // i runs to toLoop, which is three times slength, in steps of mod. Each pass sets one
            // colour and draws mod points starting at first, fewer in a last short batch. The
            // first < slength guard and that cut keep draws inside the vertex count. Passes past
            // that point only set uniforms. Example: slength 1000 and mod 2 give 1500 passes but
            // only 499 draws (first = 2 … 998).
            for (int i = 0; i < toLoop; i += mod) {
                // Without music only the shift formula colours the batch. With music the chosen
                // style method runs for step j first, and colorVisualizer.red, green and blue are
                // then passed to the formula as channel multipliers.
                if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
                    calculatePulsatingColors(i, 1.0f, 1.0f, 1.0f, alpha);
                } else {
                    // Styles without a case call nothing here, so the multipliers keep whatever
                    // values they last held.
                    switch (SettingsHandlerA2T.musicStyle) {
                        default:
                            break;
                        case -1: //Random
                            colorVisualizer.changingMusicColors(j, NUMBEROFCOLORS);
                            break;
                        // Style 201 lets the shape choose the colour scheme.
                        case 201: //plasma and halo
                            switch (SettingsHandlerA2T.shape) {
                                default:
                                    colorVisualizer.complementaryConstrasts(j);
                                    break;
                                case ASCENT:
                                    colorVisualizer.changingMusicColors(j, NUMBEROFCOLORS);
                                    break;
                                case SPIRAL_HYPNOSIS:
                                    colorVisualizer.complementaryConstrastsG(j);
                                    break;
                                case PLASMA_NRG_STRUCTURES_SHAPE:
                                case PULSATING_PLASMA_BRIDGE:
                                    colorVisualizer.lots2(j);
                                    break;
                                case ALL_SEEING_EYE:
                                case 9:
                                    colorVisualizer.ultratech(j);
                                    break;
                                case EYE_CONSTELLATION:
                                    colorVisualizer.complementaryConstrastsG(j);
                                    break;
                                case MERKABA:
                                    colorVisualizer.yellowToBlue(j);
                                    break;
                                case SPIRAL_GALAXY:
                                case AMBIENT_SPIRAL:
                                    colorVisualizer.ultratech(j);
                                    break;
                                case SMALL_GALAXY:
                                    colorVisualizer.yellowToRed(j);
                                    colorVisualizer.yellowToBlue(j);
                                    break;
                                case MEGA_SPIRAL:
                                    colorVisualizer.complementaryConstrasts(j);
                                    break;
                                case 21:
                                    colorVisualizer.ultratech(j);
                                    break;
                                case HYPNO_SPIRAL:
                                    colorVisualizer.complementaryConstrastsG(j);
                                    break;
                            }
                            break;
                        case 104: //halo mystikal
                            colorVisualizer.mystikal(j);
                            break;
                        case 120:
                            colorVisualizer.alienRasta(j);
                            break;
                        case 117:
                            colorVisualizer.streamingCandy(j);
                            break;
                        case 63:
                            colorVisualizer.greenToRed(j);
                            break;
                        case 61:
                            colorVisualizer.redToBlue(j);
                            break;
                        case 102:
                            colorVisualizer.complementaryConstrasts(j);
                            break;
                        case 105:
                            colorVisualizer.complementaryConstrastsG(j);
                            break;
                        case 121:
                            colorVisualizer.yellow(j);
                            break;
                        case 122:
                            colorVisualizer.cyan(j);
                            break;
                        case 123:
                            colorVisualizer.purple(j);
                            break;
                        case 115:
                            colorVisualizer.alienAmbience(j);
                            break;
                        case 116:
                            colorVisualizer.alienRainbow(j);
                            break;
                        case 57:
                            colorVisualizer.ultratech(j);
                            break;
                        case 96:
                            colorVisualizer.bestOf(j);
                            break;
                        case 64:
                            colorVisualizer.lots2(j);
                            break;
                        case 98:
                            colorVisualizer.orangeBlueAndCyan(j);
                            break;
                        case 55:
                            colorVisualizer.yellowToBlue(j);
                            break;
                        case 56:
                            colorVisualizer.greenToRed(j);
                            break;
                        case 99:
                            colorVisualizer.slowlyRandoms(j);
                            break;
                        case 93:
                            colorVisualizer.slowlyBlueYellowAndGreen(j);
                            break;
                        case 94:
                            colorVisualizer.slowlyGreenAndRed(j);
                            break;
                        case 95:
                            colorVisualizer.slowlyLightGreenAndRed(j);
                            break;
                        case 58:
                            colorVisualizer.yellowToRed(j);
                            break;
                        case 97:
                            colorVisualizer.purpleAndGreen(j);
                            break;

                    }
                    calculatePulsatingColors(i, colorVisualizer.red, colorVisualizer.green, colorVisualizer.blue, alpha);
                }
                first += mod;
                // With distance -1 the core texture also follows the equalizer step.
                if (SettingsHandlerA2T.distance == -1) {
                    chooseDiffCoreTexture(j);
                }
                if (first < slength)
                    GLES20.glDrawArrays(GLES20.GL_POINTS, first, Math.min(mod, slength - first)); // draw the next batch of point sprites
                // j advances only with music. Without it every batch uses step 0, and so
                // colorCore[0].
                if (visualizeMusicPlayersOrRadio || visualizeMusicMic) {
                    j++;
                    if (j >= equalizerSteps) j = 0;
                }
            }
        } else {
            if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
                sameHalos(1.0f, 1.0f, 1.0f);
            } else {
                sameHalos(colorVisualizer.red, colorVisualizer.green, colorVisualizer.blue);
            }
        }
    }

    //set colors to fill cores and halos
    private void noColorVisualizationInCores() {
        //colors
        GLES20.glUniform4f(mColorHandler, 1.0f, 1.0f, 1.0f, alphaCore);

        // White at core alpha is set first, so both the single-draw and the batched path start
        // from a neutral tint. Shifts 20 and 21 cycle textures per batch, and every other shift
        // draws all cores at once.
        switch (SettingsHandlerA2T.shift) {
            case 0:
                sameCores(false);
                break;
            case 20:
            case 21:
                differentTextures4Cores();
                break;
            default:
                sameCores(false);
                break;
        }
    }

    //cores drawn in batches with changing textures
    private void differentTextures4Cores() {
        GLES20.glUniform1f(mPointSizeHandler, sizeCore * 1.35f);
        int j = 0;
        // Cores use the same batching as drawPulsatingColors, at 1.35 times the core size. j is
        // both the texture-cycle input and the first vertex, and the j < slength guard and the cut
        // of a last short batch keep draws in range.
        for (int i = 0; i < toLoop; i += mod) {
            changingCores(j);
            j += mod;
            if (j < slength)
                GLES20.glDrawArrays(GLES20.GL_POINTS, j, Math.min(mod, slength - j));
        }
    }

    private void paintBackgrounds() {
        // Alpha factors for each layer family. Example: bgTrance 10 gives 0.49, then 0.343 after
        // the 0.7 damping used for the cloud layers.
        float bgTrance = SettingsHandlerA2T.bgTrance * 0.049f;
        float bgTrance2 = SettingsHandlerA2T.bgTrance * 0.02f;
        float bgTranceF = SettingsHandlerA2T.bgTrance * 0.029f;
        float bgTranceF2 = SettingsHandlerA2T.bgTrance * 0.0285f;
        float bgTranceF3 = SettingsHandlerA2T.bgTrance * 0.0163f;
        float bgTranceB = bgTrance * 0.7f;
        float bgTranceB2 = bgTrance2 * 0.7f;
        float bgTranceBF = bgTranceF * 0.7f;

        // The backgrounds switch to the texture program. drawGL selects the sprite program again
        // at the start of the next frame.
        GLES20.glUseProgram(mProgramTextures);
        GLES20.glUniform1i(tSamplerLoc, 0);
        GLES20.glEnableVertexAttribArray(tColorHandler);
        // Per-vertex RGBA from colorBuffer, with a stride of 16 bytes (4 floats), tints the
        // spheres with the music colours.
        GLES20.glVertexAttribPointer(tColorHandler, 4, GLES20.GL_FLOAT, false, 16, colorBuffer);  //Color Buffer
        GLES20.glEnableVertexAttribArray(tTextureCoordinateHandler);
        // Both spheres share this texel buffer, which works because they have the same vertex
        // layout.
        GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 8, textureBufferB);

        // Each check matches either the user's background or the shape default, so several layers
        // can stack. For example, BLUE_PURPLE_CLOUDS draws the outer sphere at angle1 and the
        // inner sphere at mangle2.
        if (SettingsHandlerA2T.background == BLUE_CLOUDS || defaultBackground == BLUE_CLOUDS) {
            paintBackground(bgTranceB2, 13, angle1, vertexBufferB, 0.0f);
            paintBackground(bgTranceB2, 13, mangle, vertexBufferB, 0.0f);
        }
        if (SettingsHandlerA2T.background == BLUE_PURPLE_CLOUDS || defaultBackground == BLUE_PURPLE_CLOUDS) {
            paintBackground(bgTranceB2, 13, angle1, vertexBufferB2, 0.0f);
        }
        if (SettingsHandlerA2T.background == 2 || SettingsHandlerA2T.background == BLUE_PURPLE_CLOUDS || SettingsHandlerA2T.background == DISTANTSTARS_PURPLECLOUDS || defaultBackground == 2 || defaultBackground == BLUE_PURPLE_CLOUDS || defaultBackground == DISTANTSTARS_PURPLECLOUDS) {
            paintBackground(bgTranceB, 14, mangle2, vertexBufferB, 0.0f);
        }
        if (SettingsHandlerA2T.background == PURPLE_CLOUDS || SettingsHandlerA2T.background == DISTANTSTARS_PURPLECLOUDS || defaultBackground == PURPLE_CLOUDS || defaultBackground == DISTANTSTARS_PURPLECLOUDS) {
            paintBackground(bgTranceBF, 15, angle1, vertexBufferB, 0.0f);
            paintBackground(bgTranceBF, 15, mangle, vertexBufferB, 0.0f);
        }
        if (SettingsHandlerA2T.background == MYSTICAL_CLOUDS_DESIGNER || defaultBackground == MYSTICAL_CLOUDS_DESIGNER) {
            paintBackground(bgTranceBF, 40, angle1, vertexBufferB, 0.0f);
            paintBackground(bgTranceBF, 40, mangle, vertexBufferB, 0.0f);
        }
        if (SettingsHandlerA2T.background == ALIEN_EYES || defaultBackground == ALIEN_EYES)
            paintBackground(bgTranceBF, 45, angle1, vertexBufferB, 0.0f);
        // Backgrounds 11 to 13 and those above 35 use fixed angles and stay still, while the cloud
        // layers turn with angle1, mangle and mangle2.
        if (SettingsHandlerA2T.background == 11 || defaultBackground == 11)
            paintBackground(bgTranceF2, 46, 15.0f, vertexBufferB, 0.0f);
        if (SettingsHandlerA2T.background == 12 || defaultBackground == 12)
            paintBackground(bgTranceBF, 47, 45.0f, vertexBufferB, 0.0f);
        if (SettingsHandlerA2T.background == 13 || defaultBackground == 13)
            paintBackground(bgTranceF3, 48, 35.0f, vertexBufferB, 0.0f);
        // Values above 35 are used directly as texture slots, so they must be among the loaded
        // ones.
        if (SettingsHandlerA2T.background > 35)
            paintBackground(bgTranceF2, SettingsHandlerA2T.background, 35.0f, vertexBufferB, 0.0f);
        if (SettingsHandlerA2T.background == 8 && defaultBackground > 35)
            paintBackground(bgTranceF2, defaultBackground, 35.0f, vertexBufferB, 0.0f);
    }

    /**
     * Draws one background sphere: its alpha, texture and positions, then a model matrix that
     * follows the camera height cy so the sphere keeps its place in view during the climb. It is
     * turned 90° about x and then by angle about y.
     */
    private void paintBackground(float bgTrance, int texture, float angle, FloatBuffer currentShape, float zSpace) {
        GLES20.glUniform1f(tAlphaHandler, bgTrance);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[texture]);
        // Location 0 holds a_Position in both programs, so the array that drawGL enabled for the
        // sprites also feeds the spheres.
        GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,
                12, currentShape);
        // The model matrix is shared with the cluster, so it is rebuilt from identity here.
        Matrix.setIdentityM(mModelMatrix, 0);

        if (GLActivity.enableGyroscope) handleGyroscopeRotation(screenOrientation);

        Matrix.translateM(mModelMatrix, 0, 0.0f, cy, zSpace);
        Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
        Matrix.rotateM(mModelMatrix, 0, angle, 0.0f, 1.0f, 0.0f);

        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        // MVP = projection × view × model. drawGL may already have narrowed the projection before
        // this call.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);

        GLES20.glUniformMatrix4fv(tMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        // Draw the triangle facets
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesb.length,
                GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
    }

    /**
     * The listed shapes default to pulsing cores (1); all others default to visualizer-painted
     * halos (2).
     */
    private int plasmaEnabledOrNotDefault() {
        int plasmaStyle = 2;
        switch (SettingsHandlerA2T.shape) {
            default:
                break;
            case PULSATING_PLASMA_BRIDGE:
            case 9:
            case MERKABA:
            case PLEIADIAN_CLUSTERS:
            case 21:
            case MEGA_SPIRAL:
            case AMBIENT_SPIRAL:
            case SMALL_GALAXY:
            case SPIRAL_GALAXY:
                plasmaStyle = 1;
        }
        return plasmaStyle;
    }

    @Override
    protected void drawGL() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (audiomanager == null) {
            visualizeMusicPlayersOrRadio = false;
        } else {
            // Player visualization needs music playing and the microphone setting off.
            visualizeMusicPlayersOrRadio = audiomanager.isMusicActive() & !SettingsHandlerA2T.mic;
        }

        // Microphone visualization needs the mic setting and either the paid or the ad unlock.
        visualizeMusicMic = (MainMenuActivity.paid || MainMenuActivity.adMic) && SettingsHandlerA2T.mic;

        // An ad unlock after construction allocates the FFT buffers the constructor skipped. The
        // flag is cleared so this happens once per unlock.
        if (MainMenuActivity.adMic && MicActivity.adMicChanged) {
            transformer = new RealDoubleFFT(blockSize);
            buffer = new short[blockSize];
            toTransform = new double[blockSize];
            MicActivity.adMicChanged = false;
        }

        if (visualizeMusicMic && audioRecord != null && buffer != null && transformer != null) {
            bufferReadResult = audioRecord.read(buffer, 0, blockSize);
            // Only as many samples as read reported are copied. Dividing by 32768 maps 16-bit
            // samples to [-1, 1): -32768 gives -1.0 and 16384 gives 0.5.
            for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                toTransform[i] = buffer[i] / 32768.0; // signed 16 bit
            }

            // The transform writes its result back into toTransform, which then feeds both
            // visualizers.
            transformer.ft(toTransform);
            if (toTransform != null) {
                colorVisualizer.micBaseMidTreble(toTransform);

                colorVisualizerM.setStaticColor(0.14999999f);
                colorVisualizerM.renderOneMic(toTransform);
                // Background colours are morphed from the mic spectrum and copied into
                // colorBuffer, which is rewound so the attribute pointer starts at vertex 0.
                colorVisualizerM.calculateOneColors(nebuMusic);
                colorVisualizerM.nebColors(morphedColors, colorVisualizerM.allSounds, 0.885f);
                colorBuffer.put(morphedColors);
                colorBuffer.position(0);
            }
        }

        FFTData fftData = null;
        if (visualizeMusicPlayersOrRadio) {
            // Player path: FFT bytes from VisualizerHandler drive both the sprite and the
            // background visualizers.
            fftData = new FFTData(VisualizerHandler.mFFTBytes);
            colorVisualizer.renderBaseMidTreble(fftData);
            colorVisualizerM.setStaticColor(0.14999999f);

            // In screenshot mode the backgrounds stay white instead of taking the music tint.
            if (!MainMenuActivity.screenshot) {
                colorVisualizerM.renderOne(fftData);
                colorVisualizerM.calculateOneColors(nebuMusic);
                colorVisualizerM.nebColors(morphedColors, colorVisualizerM.allSounds, 0.885f);
                colorBuffer.put(morphedColors);
                colorBuffer.position(0);
            } else {
                GLES20.glUniform1f(tAlphaHandler, 0.58f);
                colorBuffer.put(colors1);
                colorBuffer.position(0);
            }
        }

        // Without any music source the backgrounds are reset to white every frame.
        if (!visualizeMusicPlayersOrRadio && !visualizeMusicMic) {
            colorBuffer.put(colors1);
            colorBuffer.position(0);
        }

        //store music type for free vis
        if (SettingsHandlerA2T.plasmaVisualization == 0) {
            // The free default only applies while plasmaVisualization is 0; any explicit choice
            // turns it off.
            freeVisualizationType = plasmaEnabledOrNotDefault();
        } else freeVisualizationType = -1;

        // Pre-increment, then modulo: 399 becomes 0, so the cycle runs over 400 frames.
        moveCounter = ++moveCounter % numberOfRedraws; //one cycle per numberOfRedraws frames
        // The background angles advance every frame, and mangle gains 0.06 in total across these
        // lines.
        mangle = mangle + 0.02f;
        angle1 = angle1 - 0.03f;
        mangle = mangle + 0.04f;

        // ASCENT runs its own cycle in ascend, including the shape and colour change. Other modes
        // only change the pulse colours at timeToChange.
        if (SettingsHandlerA2T.shape == ASCENT) ascend();
        else if (moveCounter == timeToChange) {
            changePulseColors();
        }
        // Shapes that do not ascend stay at the origin height.
        if (SettingsHandlerA2T.shape != ASCENT) {
            cy = 0.0f;
            yGal = 0.0f;
        }
        //set vertex array elements depending on shape type
        currentShape = chooseBuffer(currentshapeChooser);
        setAlphas(fftData);

        // Sprite sizes scale per shape. In ASCENT they follow the stage identifier, and stages
        // without one (99) get the default sizes.
        if (SettingsHandlerA2T.shape == ASCENT) {
            switch (currentShapeAscent) {
                default:
                    sizeCore = SettingsHandlerA2T.coreSize * 24.2f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 50f;
                    break;
                case SPIRAL_GALAXY:
                case SMALL_GALAXY:
                case MEGA_SPIRAL:
                    sizeCore = SettingsHandlerA2T.coreSize * 36.3f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 75f;
                    break;
                case PULSATING_PLASMA_BRIDGE:
                    sizeCore = SettingsHandlerA2T.coreSize * 31.4f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 61.25f;
                    break;
                case EYE_CONSTELLATION:
                    sizeCore = SettingsHandlerA2T.coreSize * 15.0f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 31.25f;
            }
        } else {
            switch (SettingsHandlerA2T.shape) {
                default:
                    sizeCore = SettingsHandlerA2T.coreSize * 24.2f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 50f;
                    break;
                case SPIRAL_GALAXY:
                case MEGA_SPIRAL:
                    sizeCore = SettingsHandlerA2T.coreSize * 36.3f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 75f;
                    break;
                case SMALL_GALAXY:
                    sizeCore = SettingsHandlerA2T.coreSize * 56.3f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 115f;
                    break;
                case PULSATING_PLASMA_BRIDGE:
                    sizeCore = SettingsHandlerA2T.coreSize * 36.3f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 75f;
                    break;
                case EYE_CONSTELLATION:
                    sizeCore = SettingsHandlerA2T.coreSize * 33.9f;
                    sizeHalo = SettingsHandlerA2T.particleSize * 70f;
            }
        }

        // Drawing halos only enlarges them by 1.69, with the same && and || grouping as in
        // setAlphas.
        if (SettingsHandlerA2T.layers == 1 || ((SettingsHandlerA2T.layers == 3) & !drawCore) && (visualizeMusicPlayersOrRadio || visualizeMusicMic)) {
            sizeHalo *= 1.69f;
        }

        // A narrower field of view raises the near-plane height and so magnifies sprites, so sizes
        // are cut: ×0.75 for 8° to 13°, ×0.5 for 1.5° to 8°, ×0.3 below that.
        if (perspective <= 13 && perspective > 8) {
            sizeHalo *= 0.75f;
            sizeCore *= 0.75f;
        } else if (perspective <= 8 && perspective > 1.5f) {
            sizeHalo *= 0.5f;
            sizeCore *= 0.5f;
        } else if (perspective <= 1.5f) {
            sizeHalo *= 0.3f;
            sizeCore *= 0.3f;
        }

        // set camera orientation position on object Set the camera position (View matrix)
        rotate();
        // rotate runs first so this frame's tilt and spin are used. The eye sits at (0, cy, 50000)
        // looking along -z with y up, so raising cy lifts the whole view.
        Matrix.setLookAtM(mViewMatrix, 0, 0f, cy, 50000f, 0f, cy, 49500.0f, 0.0f, 1.0f, 0.0f);

        GLES20.glUseProgram(mProgramPointSprites);

        // The formula is h / (2 · tan(fov / 2)); a height of 1920 at 45° gives about 2318.
        float height1 = (float) (theheight / (2 * Math.tan(perspective * 0.5 * Math.PI / 180)));// height of the near plane in pixels
        GLES20.glUniform1f(heightOfNearPlaneHandler, height1);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glEnable(GLES20.GL_BLEND);

        // bind the vertex buffer to the position attribute
        GLES20.glEnableVertexAttribArray(mPositionHandlerReal);
        if (currentShape != null)
            GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT, false, 12, currentShape);

        Matrix.perspectiveM(mProjectionMatrix, 0, perspective, ratio, 3.0f, 400000f);      //near clip, far clip

        GLES20.glUniform1i(mSamplerLoc, 0);
        GLES20.glUniform1f(mPointSizeHandler, sizeHalo);
        Matrix.setIdentityM(mModelMatrix, 0);

        // The model matrix gets placement and tilt, then the manglebg spin about -z, which acts on
        // the vertices first.
        clusterAtRightDistanceFromCamera();
        Matrix.rotateM(mModelMatrix, 0, manglebg, 0, 0, -1);

        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
        drawStarCluster();  // draw star cluster
        // After the cluster, the sprite program's MVP is reset to view and projection with an
        // identity model.
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
        // Backgrounds above 10 are drawn with a field of view 0.18 times as wide. This must come
        // after the cluster draw because it overwrites mProjectionMatrix. The perspectiveM call
        // before the cluster draw restores the normal projection on the next frame.
        if (SettingsHandlerA2T.background > 10 || (SettingsHandlerA2T.background == 8 && defaultBackground > 10)) {
            Matrix.perspectiveM(mProjectionMatrix, 0, perspective * 0.18f, ratio, 3.0f, 400000f);      //near clip, far clip
        }
        // The defaults are recomputed every frame only for the free choices, background 8 and
        // shift 201, and cleared to -1 otherwise.
        if (SettingsHandlerA2T.background == 8)
            freeBackgroundChooser();
        else defaultBackground = -1; //none
        if (SettingsHandlerA2T.shift == 201) freePlasmaChooser();
        else defaultPlasma = -1; //none
        paintBackgrounds();
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(mPositionHandlerReal);

    }

    @Override
    public void calibrate() {
        // Only 25 or 5 equalizer steps have normalizer setups; any other count leaves them
        // unchanged.
        if (colorVisualizer.getEqualizerSteps() == 25) {
            colorVisualizer.initnormalizers25();
        } else if (colorVisualizer.getEqualizerSteps() == 5) {
            colorVisualizer.initnormalizers5();
        }
    }

    /**
     * Nothing to do here: drawGL rebuilds the projection from perspective every frame.
     */
    @Override
    public void changePerspective() {

    }

    /**
     * After frame 300, ten-frame phases multiply moveIncr by 0.2, 0.4, 0.8, 1.5, 2.1, 2.1, 1.5,
     * 0.8, 0.4 and 0.2, a climb that eases in and out. The factors sum to 10, so 10 frames × 10 ×
     * 1400 = 140000, one moveDistance per cycle. Background turn rates scale by the same factors
     * (0.214 = 1.07 × 0.2).
     */
    private void ascend() {
        // Frames 0 to 299 hold the height and only turn the backgrounds slowly.
        if (moveCounter < numberOfStandingStill1) {
            angle1 += 0.107;
            mangle -= 0.112;
            mangle2 -= 0.092;
        } else if (moveCounter >= numberOfStandingStill1 && moveCounter < numberOfStandingStill2) {
            cy += moveIncr * 0.2f;
            angle1 += 0.21400000318884851;
            mangle -= 0.22400000333786013;
            mangle2 -= 0.18400000274181366;
        } else if (moveCounter >= numberOfStandingStill2 && moveCounter < numberOfStandingStill3) {
            cy += moveIncr * 0.4f;
            angle1 += 0.42800000637769703;
            mangle -= 0.44800000667572026;
            mangle2 -= 0.3680000054836273;
        } else if (moveCounter >= numberOfStandingStill3 && moveCounter < numberOfStandingStill4) {
            cy += moveIncr * 0.8f;
            angle1 += 0.8560000127553941;
            mangle -= 0.8960000133514405;
            mangle2 -= 0.7360000109672546;
        } else if (moveCounter >= numberOfStandingStill4 && moveCounter < numberOfStandingStill5) {
            cy += moveIncr * 1.5f;
            angle1 += 1.605;
            mangle -= 1.6800000000000002;
            mangle2 -= 1.3800000000000001;
        } else if (moveCounter >= numberOfStandingStill5 && moveCounter < numberOfStandingStill6) {
            cy += moveIncr * 2.1f;
            angle1 += 2.246999897956848;
            mangle -= 2.3519998931884767;
            mangle2 -= 1.9319999122619629;
        } else if (moveCounter >= numberOfStandingStill6 && moveCounter < numberOfStandingStill7) {
            cy += moveIncr * 2.1f;
            angle1 += 2.246999897956848;
            mangle -= 2.3519998931884767;
            mangle2 -= 1.9319999122619629;
        } else if (moveCounter >= numberOfStandingStill7 && moveCounter < numberOfStandingStill8) {
            cy += moveIncr * 1.5f;
            angle1 += 1.605;
            mangle -= 1.6800000000000002;
            mangle2 -= 1.3800000000000001;
        } else if (moveCounter >= numberOfStandingStill8 && moveCounter < numberOfStandingStill9) {
            cy += moveIncr * 0.8f;
            angle1 += 0.8560000127553941;
            mangle -= 0.8960000133514405;
            mangle2 -= 0.7360000109672546;
        } else if (moveCounter >= numberOfStandingStill9 && moveCounter < numberOfStandingStill10) {
            cy += moveIncr * 0.4f;
            angle1 += 0.42800000637769703;
            mangle -= 0.44800000667572026;
            mangle2 -= 0.3680000054836273;
        } else if (moveCounter >= numberOfStandingStill10) {
            cy += moveIncr * 0.2f;
            angle1 += 0.21400000318884851;
            mangle -= 0.22400000333786013;
            mangle2 -= 0.18400000274181366;
        }
        // The change falls mid-climb at frame 350. The next shape is placed one moveDistance above
        // the previous one, and the camera reaches it as the climb ends.
        if (moveCounter == timeToChange) {
            yGal += moveDistance;
            // pick a new shape and pulse colors for the next stage
            currentshapeChooser = getShapeChooser(oldshapeChooser);
            oldshapeChooser = currentshapeChooser;
            currentShape = chooseBuffer(currentshapeChooser);
            pulseChooser = getColorChooser(oldcolorChooser);
            oldcolorChooser = pulseChooser;
            if (SettingsHandlerA2T.shape == ASCENT) colorVisualizer.change = true;

        }
    }

    /**
     * Updates the cluster spin and tilt once per frame from SettingsHandlerA2T.frameIncr. Portal
     * mode stops the spin.
     */
    private void rotate() {
        if (!MainMenuActivity.portal)
            if (SettingsHandlerA2T.shape == EYE_CONSTELLATION || SettingsHandlerA2T.shape == 9 ||
                    SettingsHandlerA2T.shape == ALL_SEEING_EYE) {
                // Eye shapes spin at 1.8 × frameIncr degrees per frame, all others at 3.5.
                manglebg -= (1.8 * SettingsHandlerA2T.frameIncr);
            } else manglebg -= (3.5 * SettingsHandlerA2T.frameIncr);
        else manglebg = 0;
        // rangle swings back and forth, moving by frameIncr / 2 toward one limit. The frame after
        // it passes that limit only flips down, so it can overshoot by one step.
        if ((SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 6) || (SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 10) ||
                SettingsHandlerA2T.shape == SPIRAL_GALAXY) {
            if (down) {
                if (rangle >= 39) {
                    rangle -= SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = false;
            } else {
                if (rangle < 71) {
                    rangle += SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = true;
            }
        }
        // These shapes get a fixed tilt instead of a swing.
        if (SettingsHandlerA2T.shape == SMALL_GALAXY || SettingsHandlerA2T.shape == MEGA_SPIRAL) {
            rangle = 50;
        } else if ((SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 9) || SettingsHandlerA2T.shape == PLEIADIAN_CLUSTERS) {
            rangle = 90.0f;
        } else if ((SettingsHandlerA2T.shape == ASCENT && currentshapeChooser == 2) || SettingsHandlerA2T.shape == PULSATING_PLASMA_BRIDGE) {
            if (down) {
                if (rangle >= 50) {
                    rangle -= SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = false;
            } else {
                if (rangle < 130) {
                    rangle += SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = true;
            }
        } else if (SettingsHandlerA2T.shape == SPIRAL_HYPNOSIS) {
            // Spiral hypnosis first clamps rangle to 140, then swings it between about 141 and
            // 210.
            if (rangle < 140) rangle = 140;
            if (down) {
                if (rangle >= 141) {
                    rangle -= SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = false;
            } else {
                if (rangle < 210) {
                    rangle += SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = true;
            }
        } else {
            // The default swing spans 99 ± maxAngle, so maxAngle 20 gives about 79 to 119 degrees.
            if (down) {
                if (rangle >= 99 - SettingsHandlerA2T.maxAngle) {
                    rangle -= SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = false;
            } else {
                if (rangle < (99 + SettingsHandlerA2T.maxAngle)) {
                    rangle += SettingsHandlerA2T.frameIncr / 2.0f;
                } else down = true;
            }
        }
    }

    /**
     * Binds one of five core textures for equalizer step j. j must be below colorCore.length (25),
     * which the wrap at equalizerSteps in drawPulsatingColors keeps. Codes outside 0 to 4 leave
     * the current binding.
     */
    public void chooseDiffCoreTexture(int j) {
        switch (colorCore[j]) {
            case 0:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[6]);
                break;
            case 1:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                break;
            case 2:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);
                break;
            case 3:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                break;
            case 4:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[26]);
                break;
        }
    }
}
