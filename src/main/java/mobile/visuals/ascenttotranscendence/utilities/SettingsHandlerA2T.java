/*
 * Holds the visualizer's settings in static fields shared by the whole app, loads them from the
 * default SharedPreferences, and maps radio channel indexes to stream addresses. valuesOnCreate
 * always reads two boolean flags, and when currentActivity is 1 or 2 it loads every visual setting
 * through onChangeA2T. valuesOnChange handles preference edits for the group chosen by
 * currentActivity, drops calls that come within 100 ms of the previous one, and then refreshes the
 * cast presentation. Each setter stores its value and then calls setDefaultValuesA2T, which turns
 * sentinel values into working defaults. setchannel updates channel and radioLink, and when
 * startMusic is set it also switches the running radio and logs an analytics event.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import mobile.visuals.ascenttotranscendence.activities.GLActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.chromecast.FirstScreenPresentation;

public class SettingsHandlerA2T {

    public static final String PREFERENCES = "net.sampleauthor.android.glwallpaperexample";
    public static final int vertices = 2400;
    public static final String PREFERENCE_LEVEL1 = "level1dr";

    public static final String PREFERENCE_GYROSCOPE = "gyroscope";
    public static final String PREFERENCE_FREEC = "freec";
    public static final String PREFERENCE_OVERLAY = "hsdveover6lay";

    public static final String PREFERENCE_MIC = "mic_in_the_hood";
    public static final String PREFERENCE_GYRO_ACCESS = "gyroaccess52dr";

    public static final String PREFERENCE_RADIO_BACKGROUND = "radio_bg5";


    public static final String PREFERENCE_GYRO_PN = "gyropn2dr";
    public static final String PREFERENCE_GYRO_PN_DATE = "gyropndate31dr";
    /**
     * The keys from here on are read by onChangeA2T as strings and parsed with Integer.parseInt,
     * so a stored value that is not numeric throws NumberFormatException.
     */
    private static final String PREFERENCE_distance = "distance";
    private static final String PREFERENCE_particleSize = "particleSize";
    private static final String PREFERENCE_coreSize = "coreSize";
    private static final String PREFERENCE_trance = "trance";
    private static final String PREFERENCE_tranceCore = "tranceCore";
    private static final String PREFERENCE_background = "background";
    public static final String PREFERENCE_GL = "sfrebsed2";
    public static final String PREFERENCE_FULL = "PREFERENCE_FULL";
    public static final String PREFERENCE_ALLOW = "PREFERENCE_ALLOW";
    public static final String PREFERENCE_shape = "shape";
    private static final String PREFERENCE_speed = "speed";
    private static final String PREFERENCE_structureSize = "structureSize";
    private static final String PREFERENCE_shift = "shift";
    private static final String PREFERENCE_plasmaVisualization = "plasmaVisualization";
    private static final String PREFERENCE_layers = "layers";
    private static final String PREFERENCE_bgTrance = "bgTrance";
    private static final String PREFERENCE_musicStyle = "musicStyle";
    private static final String PREFERENCE_rotationSpeed = "rotationSpeed";
    private static final String PREFERENCE_mod12 = "mod12";
    private static final String PREFERENCE_coreMusic = "coreMusic";


    public static final String PREFERENCE_ARTISTS = "artists";
    public static final String PREFERENCE_channel = "channel";
    public static final String PREFERENCE_RADIO_CHOSEN = "radio_chosen_in_the_hood";
    //Channel
    public static final String PREFERENCE_channelint = "channelint";
    private static final String PREFERENCE_micsens = "micsens";
    //Preferences
    public static float particleSize = 40;
    public static float coreSize = 40;
    /**
     * Chooses which preferences are handled: 1 and 2 load the visual settings, 9 and 10 the
     * gyroscope, and 11 the microphone, while any other value loads nothing beyond the mod12 and
     * coreMusic flags.
     */
    public static int currentActivity = 0;
    public static boolean enableGyroscope = false;
    public static boolean musicAllowed = false;
    /**
     * Set by every constructor call, so the most recently created instance decides whether
     * setchannel switches the radio and logs analytics.
     */
    public static boolean startMusic = false;
    public static long loopDelay;
    public static boolean cast;
    public static boolean mic;
    /**
     * factor and factorInv are reciprocals: 37/58 ≈ 0.638 and 58/37 ≈ 1.568.
     */
    public static float factor = (float) 37 / 58;
    public static float factorInv = 58f / 37;
    /**
     * Overwritten by setRotationspeed2 whenever a rotation speed is applied.
     */
    public static float frameIncr = 0.025f;
    public static int cameraDistance = 25000;
    public static int trance = 6;
    public static int tranceCore = 10;
    public static int background = 80;
    public static int shape = 6;
    private static int speed = 4;
    private static int starDist = 10;
    public static int maxAngle = 65;
    public static int distance = 7;
    /**
     * Initial stream address; chooseChannel overwrites it for indexes 0 to 30.
     */
    public static String radioLink = "http://148.251.43.231:8158/stream";
    public static int structureSize = 10;
    public static int shift = 201;
    public static int plasmaVisualization = 0;
    public static int layers = 3;
    public static int bgTrance = 14;
    public static int musicStyle = 201;
    private static int rotationSpeed = 3;
    public static boolean mod12 = true;
    public static boolean coreMusic = true;
    public static int channel = 18;
    public static int micsens = 400;
    /**
     * Set by setmicsens when the sensitivity value differs, and not cleared anywhere in this
     * class.
     */
    public static boolean micsensChange = false;
    private final Context context;
    boolean callChangeChannel = false;
    private final FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Time of the current and the previous valuesOnChange call, used to drop calls that arrive too
     * close together.
     */
    private long timeCalled;
    private long timeCalledLastTime;

    /**
     * startRadio is written into the static startMusic, so it applies to all instances; the
     * analytics instance is kept for setchannel.
     */
    public SettingsHandlerA2T(Context context, boolean startRadio) {
        this.context = context;
        startMusic = startRadio;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * mod12 and coreMusic default to true when they are missing; onChangeA2T reads both flags
     * again, so for activities 1 and 2 they are read twice with the same result.
     */
    public void valuesOnCreate() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mod12 = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_mod12, true);
        coreMusic = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_coreMusic, true);

        switch (currentActivity) {
            case 1:
                onChangeA2T(prefs);
                break;
            case 2:
                onChangeA2T(prefs);
                break;
        }
    }

    /**
     * The timestamp is updated even on dropped calls. For calls at 1000, 1050 and 1120 ms, the
     * second is dropped (50 ms), and so is the third, because it is compared with 1050 (70 ms),
     * not with 1000. On the first call timeCalledLastTime is 0, so the call goes through.
     */
    public void valuesOnChange(final SharedPreferences prefs) {
        timeCalledLastTime = timeCalled;
        timeCalled = System.currentTimeMillis();
        if ((timeCalled - timeCalledLastTime) < 100) return;

        final SharedPreferences.Editor editor = prefs.edit();
        switch (currentActivity) {
            case 11:
                // Without paid or adMic the stored preference is not read, and the in-memory mic
                // value (false at start) is written back over it, so the switch reverts.
                if (MainMenuActivity.paid || MainMenuActivity.adMic) {
                    mic = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_MIC, false);
                }
                editor.putBoolean(SettingsHandlerA2T.PREFERENCE_MIC, mic);
                editor.apply();

                // The default "100" is the sentinel that setDefaultValuesA2T turns into 400.
                int size = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_micsens, "100"));
                setmicsens(size);
                break;

            case 9:
            case 10:
                // Cases 9 and 10 share this code; it writes GLActivity.enableGyroscope, not this
                // class's enableGyroscope field, and then stores the value back.
                GLActivity.enableGyroscope = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_GYROSCOPE, false);
                editor.putBoolean(SettingsHandlerA2T.PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
                editor.apply();
                break;
        }

        //update the cast presentation
        if (cast) {
            FirstScreenPresentation.gyroChange();
        }

    }

    private void setDefaultMicValues() {
        if (micsens == 100) micsens = 600;
    }

    //Choose the channel for online radio
    public static void chooseChannel(int i) {
        switch (i) {
            case 0:
                radioLink = "http://uk5.internet-radio.com:8306";
                break;
            case 1:
                radioLink = "http://usa3.fastcast4u.com:8808/";
                break;
            case 2:
                radioLink = "https://server6.radio-streams.net:18048/stream";
                break;
            case 3:
                radioLink = "http://198.15.94.34:8006/stream";
                break;
            case 4:
                radioLink = "https://radyo1.radyo-dinle.tc/8244/stream";
                break;
            case 5:
                radioLink = "https://radio.streemlion.com:1875/stream";
                break;
            case 6:
                radioLink = "http://144.217.158.59:5000";
                break;
            case 7:
                radioLink = "https://trance-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 8:
                radioLink = "https://harder-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 9:
                radioLink = "https://streams.rautemusik.fm/techno/mp3-192?ref=mobile-visuals";
                break;
            case 10:
                radioLink = "https://streams.rautemusik.fm/metal/mp3-192?ref=mobile-visuals";
                break;
            case 11:
                radioLink = "https://rock-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 12:
                radioLink = "https://stream.technolovers.fm/trance?ref=mobile-visuals";
                break;
            case 13:
                radioLink = "https://stream.technolovers.fm/uplifting-trance?ref=mobile-visuals";
                break;
            case 14:
                radioLink = "https://stream.technolovers.fm/psytrance?ref=mobile-visuals";
                break;
            case 15:
                radioLink = "https://charthits-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 16:
                radioLink = "https://top40-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 17:
                radioLink = "https://main-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 18:
                radioLink = "https://stream.technolovers.fm/eurodance?ref=mobile-visuals";
                break;
            case 19:
                radioLink = "https://90s-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 20:
                radioLink = "https://80s-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 21:
                radioLink = "https://cast.magicstreams.gr/sc/psychill/stream";
                break;
            case 22:
                radioLink = "https://stream.epic-lounge.com/nature-sounds?ref=mobile-visuals";
                break;
            case 23:
                radioLink = "https://stream.epic-lounge.com/spa-lounge?ref=mobile-visuals";
                break;
            case 24:
                radioLink = "https://cast.magicstreams.gr/sc/psyndora/stream";
                break;
            case 25:
                radioLink = "https://lounge-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 26:
                radioLink = "https://stream.technolovers.fm/lounge?ref=mobile-visuals";
                break;
            case 27:
                radioLink = "https://stream.technolovers.fm/future-house?ref=mobile-visuals";
                break;
            case 28:
                radioLink = "https://stream.technolovers.fm/electro-house?ref=mobile-visuals";
                break;
            case 29:
                radioLink = "https://stream.technolovers.fm/house?ref=mobile-visuals";
                break;
            case 30:
                radioLink = "http://s2.stationplaylist.com:9460/guerrilla";
                break;
        }
    }

    //Online radio channel
    public void setchannel(int channel) {
        SettingsHandlerA2T.channel = channel;
        chooseChannel(channel);
        if (startMusic) {

            //Switch the running radio to the new channel
            if (MainMenuActivity.musicHandlerRadio != null) {
                MainMenuActivity.musicHandlerRadio.changeChannel();
            }

            //Measuring of the change channel
            Bundle selectContentParams = new Bundle();
            // The channel index is converted to a string to serve as the analytics item id.
            selectContentParams.putString(FirebaseAnalytics.Param.ITEM_ID, channel + "");
            selectContentParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Channel change");
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectContentParams);
            }
        }

    }

    /**
     * All preferences are parsed into locals first, so a NumberFormatException on any key leaves
     * every field unchanged. Only after that are the values applied through the setters, each of
     * which runs setDefaultValuesA2T.
     */
    public void onChangeA2T(final SharedPreferences prefs) {
        final int distance1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_distance, "10"));
        final int particleSize1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_particleSize, "10"));
        final int coreSize1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_coreSize, "10"));
        final int trance1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_trance, "100"));
        final int tranceCore1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_tranceCore, "100"));
        final int background1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_background, "10"));
        final Integer shape1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_shape, "10"));
        final int structureSize1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_structureSize, "10"));
        final int shift1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_shift, "10"));
        final int plasmaVisualization1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_plasmaVisualization, "10"));
        final int speed1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_speed, "10"));
        final int layers1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_layers, "10"));
        final int bgTrance1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_bgTrance, "100"));
        final int musicStyle1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_musicStyle, "10"));
        final int rotationSpeed1 = Integer.parseInt(prefs.getString(SettingsHandlerA2T.PREFERENCE_rotationSpeed, "10"));
        mod12 = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_mod12, true);
        coreMusic = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_coreMusic, true);

        // shape is assigned without a setter, so a sentinel 10 here is replaced by the
        // setDefaultValuesA2T call inside the next setter.
        shape = shape1;
        setDistance(distance);
        setstructureSize(structureSize1);
        setSpeed(speed1);

        setDistance(distance1);
        setparticleSize(particleSize1);
        setCoreSize(coreSize1);
        setTrance(trance1);
        setTranceCore(tranceCore1);
        setBackground(background1);


        setshift(shift1);
        setplasmaVisualization(plasmaVisualization1);
        setlayers(layers1);
        setbgTrance(bgTrance1);
        setmusicStyle(musicStyle1);
        // Applied last; it also recomputes frameIncr.
        setRotationSpeed(rotationSpeed1);

    }

    /**
     * The comparison happens before sentinel replacement. For example, with micsens at 400 and no
     * stored preference, 100 differs from 400, so micsensChange becomes true, and then
     * setDefaultValuesA2T sets micsens back to 400.
     */
    private void setmicsens(int micsens1) {
        if (micsens != micsens1) micsensChange = true;
        micsens = micsens1;
        setDefaultValuesA2T();
    }

    /**
     * starDist is not read from preferences here; its sentinel is 100, which maps to 10.
     */
    public void setstarDist(int starDist) {
        this.starDist = starDist;
        setDefaultValuesA2T();
    }

    private void setbgTrance(int bgTrance) {
        this.bgTrance = bgTrance;
        setDefaultValuesA2T();
    }

    private void setmusicStyle(int musicStyle) {
        this.musicStyle = musicStyle;
        setDefaultValuesA2T();
    }

    private void setlayers(int layers) {
        this.layers = layers;
        setDefaultValuesA2T();
    }

    private void setshift(int shift) {
        this.shift = shift;
        setDefaultValuesA2T();
    }

    private void setplasmaVisualization(int plasmaVisualization) {
        this.plasmaVisualization = plasmaVisualization;
        setDefaultValuesA2T();
    }

    private void setBackground(int background) {
        this.background = background;
        setDefaultValuesA2T();
    }

    private void setTrance(int trance) {
        this.trance = trance;
        setDefaultValuesA2T();
    }

    private void setTranceCore(int tranceCore) {
        this.tranceCore = tranceCore;
        setDefaultValuesA2T();
    }

    /**
     * A value of 10 is treated as the sentinel and becomes 25000.
     */
    public void setCameraDistance(int cameraDist1) {
        cameraDistance = cameraDist1;
        setDefaultValuesA2T();
    }

    /**
     * The order matters: with no stored preference the value parses as 10, setDefaultValuesA2T
     * turns it into 3, and setRotationspeed2 then sets frameIncr to 0.05. Run the other way round,
     * 10 would match no branch.
     */
    private void setRotationSpeed(int rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        setDefaultValuesA2T();
        setRotationspeed2();
    }

    /**
     * Values outside 0 to 7 leave frameIncr unchanged. Speeds 1 and 2 both give 0.025, and 5 and 6
     * both give 0.125.
     */
    private void setRotationspeed2() {
        if (rotationSpeed == 0) frameIncr = 0;
        else if (rotationSpeed == 1) frameIncr = 0.025f;
        else if (rotationSpeed == 2) frameIncr = 0.025f;
        else if (rotationSpeed == 3) frameIncr = 0.05f;
        else if (rotationSpeed == 4) frameIncr = 0.075f;
        else if (rotationSpeed == 5) frameIncr = 0.125f;
        else if (rotationSpeed == 6) frameIncr = 0.125f;
        else if (rotationSpeed == 7) frameIncr = 0.425f;
    }


    private void setparticleSize(int particleSize1) {
        particleSize = particleSize1;
        setDefaultValuesA2T();
    }

    private void setCoreSize(int coreSize1) {
        coreSize = coreSize1;
        setDefaultValuesA2T();
    }

    private void setstructureSize(int structureSize1) {
        this.structureSize = structureSize1;
        setDefaultValuesA2T();
        // structureSize has no sentinel entry, so a missing preference keeps 10. The parameter is
        // printed, and it always equals the stored value.
        System.out.println("structureSize " + structureSize1);
    }

    //how fast
    private void setSpeed(int speedA2T) {
        speed = speedA2T;
        setDefaultValuesA2T();
    }

    //Distance
    private void setDistance(int distance1) {
        distance = distance1;
        setDefaultValuesA2T();
    }

    /**
     * Every field is checked on every call, so a setter for one field also repairs sentinels left
     * in others. The sentinels match the getString defaults: 100 for micsens, trance, tranceCore
     * and bgTrance, and 10 for the rest (starDist uses 100). A user value equal to a sentinel
     * can't be told apart from a missing one; for example, background 10 becomes 8.
     */
    private void setDefaultValuesA2T() {
        if (micsens == 100) micsens = 400;
        if (rotationSpeed == 10) rotationSpeed = 3;
        if (distance == 10) distance = 7;
        if (particleSize == 10) particleSize = 40;
        if (coreSize == 10) coreSize = 40;
        if (cameraDistance == 10) cameraDistance = 25000;
        if (trance == 100) trance = 6;
        if (tranceCore == 100) tranceCore = 10;
        if (background == 10) background = 8;
        if (shape == 10) shape = 6;
        if (speed == 10) speed = 4;
        if (shift == 10) shift = 201;
        if (plasmaVisualization == 10) plasmaVisualization = 0;
        if (layers == 10) layers = 3;
        if (bgTrance == 100) bgTrance = 14;
        if (starDist == 100) starDist = 10;
        if (maxAngle == 10) maxAngle = 65;
        if (musicStyle == 10) musicStyle = 201;
    }


}
