/*
 * Exercises the radio screen, MyService, the media-button receiver and the shared ExoPlayer
 * against a local HTTP server. setUp clears the statics the app keeps across screens, starts a
 * loopback server whose accept loop hands each connection to serve on its own daemon thread, and
 * points the JVM's proxy properties at that server. tearDown releases the player, opens the gate,
 * closes the server and restores the properties. Tests open the radio as the app would, tap tiles
 * and media buttons, and wait with until; results are read from the recorded request lines,
 * MusicHandlerRadio.state and the tile icons.
 */
package mobile.visuals.ascenttotranscendence;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.audio.ExoPlayerHandler;
import mobile.visuals.ascenttotranscendence.audio.MusicHandlerRadio;
import mobile.visuals.ascenttotranscendence.mediastyle.MediaButtonIntentReceiver;
import mobile.visuals.ascenttotranscendence.mediastyle.MyMediaBrowserService;
import mobile.visuals.ascenttotranscendence.radio.RadioFragmentActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * The radio against a station served on 127.0.0.1 (the proxy properties point the player's request
 * for the station's fixed URL there). Robolectric's AudioTrack plays what is written at once, so
 * playback comes in bursts (BUFFERING, READY, BUFFERING...): READY is noted by a listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /** The first tile of these tabs plays a plain http:// station (channels 0 and 1). */
    static final int TECHNO = 2, TRANCE = 3, INDIAN = 4;
    /**
     * Request lines a proxy receives for the two plain http stations: GET is followed by the
     * absolute URL, and the trailing space stops a longer port or path from matching.
     */
    static final String MOON = "GET http://uk5.internet-radio.com:8306 ", JEI = "GET http://usa3.fastcast4u.com:8808/ ";
    /**
     * Built the same way as the keys in watch, so a test can look up the icons shown while READY
     * and playing or READY and paused.
     */
    static final String PLAYING = Player.STATE_READY + " playing", PAUSED = Player.STATE_READY + " paused";
    /**
     * System properties that Java's URL connections read to choose a proxy; their earlier values
     * are kept in saved.
     */
    static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    /** 250 ms of 8 kHz mono 16-bit audio, and the ICY metadata interval. */
    static final int CHUNK = 4000;

    final Map<String, String> saved = new HashMap<>();
    /**
     * Request lines in arrival order; server threads add to the list while the test thread reads
     * it, hence the copy-on-write list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A count of zero lets serve answer at once; a test that sets a count of one holds every
     * response until it counts down, and tearDown counts down so that no server thread stays
     * blocked.
     */
    volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Title sent as ICY metadata; while it is null the server sends none, even when the client
     * asks for it.
     */
    volatile String icyTitle;
    ServerSocket server;
    /**
     * Kept so that later steps can send MyService further start commands with new start ids.
     */
    ServiceController<MyService> service;

    @Before
    public void setUp() throws Exception {
        // A player left by an earlier test is released before any static is reset.
        releasePlayer();
        MusicHandlerRadio.state = 0;
        MusicHandlerRadio.audiofocus_loss = false;
        RadioFragmentActivity.currentPlayingFragment = -1;
        RadioFragmentActivity.currentlyPlayingChannel = 0;
        RadioFragmentActivity.selectedFragment = 0;
        MainMenuActivity.musicHandlerRadio = null;
        MainMenuActivity.g_BaseActivity = null;
        MyService.instance = null;

        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local;
        // 50 is the queue of connections not yet accepted.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            // accept throws once tearDown closes the socket; daemon swallows that exception, which
            // ends this loop.
            while (!server.isClosed()) {
                Socket s = server.accept();
                daemon(() -> serve(s));
            }
        });
        for (String key : PROXY) {
            saved.put(key, System.getProperty(key));
            System.setProperty(key, key.endsWith("Host") ? "127.0.0.1" : String.valueOf(server.getLocalPort()));
        }
    }

    @After
    public void tearDown() throws Exception {
        releasePlayer();
        gate.countDown();
        server.close();
        // A property that was unset before is cleared, because setProperty rejects a null value.
        saved.forEach((key, value) -> {
            if (value == null) System.clearProperty(key); else System.setProperty(key, value);
        });
    }

    static void releasePlayer() throws Exception {
        if (player() != null) player().release();
        // The static m_exoplayerHandler is set to null by reflection, so no released instance
        // stays in the field.
        Field handler = ExoPlayerHandler.class.getDeclaredField("m_exoplayerHandler");
        handler.setAccessible(true);
        handler.set(null, null);
    }

    interface Job { void run() throws Exception; }

    static void daemon(Job job) {
        // Any exception ends the job quietly; daemon threads do not keep the JVM alive after the
        // tests finish.
        Thread t = new Thread(() -> { try { job.run(); } catch (Exception ended) { } });
        t.setDaemon(true);
        t.start();
    }

    /** An endless WAV: 10 s at once, then in step with the clock; ICY metadata if asked for and titled. */
    void serve(Socket socket) throws Exception {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ISO_8859_1));
            String request = in.readLine();
            boolean icy = false;
            // Headers are read up to the blank line that ends them; only the ICY metadata request
            // header changes the answer.
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); )
                icy |= h.equalsIgnoreCase("Icy-MetaData: 1");
            // Logged before the wait, so a test can see the request while its response is still
            // held.
            requests.add(request);
            gate.await();
            String title = icy ? icyTitle : null;
            OutputStream out = s.getOutputStream();
            // icy-metaint is sent only with a title; each CHUNK bytes of audio are then followed
            // by a metadata block.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nConnection: close\r\n"
                    + (title != null ? "icy-metaint: " + CHUNK + "\r\n" : "") + "\r\n").getBytes(ISO_8859_1));
            byte[] first = new byte[CHUNK], silence = new byte[CHUNK], meta = new byte[1];
            // A 44-byte WAV header opens the first chunk: a 16-byte format chunk, PCM, one
            // channel, 8000 Hz, 16000 bytes a second and 2-byte frames of 16 bits. The rest of the
            // chunk stays zero, which is silence. The RIFF and data sizes sit near the int
            // maximum, so the stream never reaches its stated end.
            ByteBuffer.wrap(first).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes(ISO_8859_1)).putInt(0x7ffffff0)
                    .put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(ISO_8859_1)).putInt(0x7fffffd0);
            if (title != null) {
                byte[] text = ("StreamTitle='" + title + "';").getBytes(ISO_8859_1);
                // The length byte counts 16-byte blocks, rounded up. The 39-byte StreamTitle text
                // for the title in icyStreamTitleReachesTheServiceText gives (39+15)/16 = 3, so
                // meta is 1 + 48 bytes with zero padding.
                meta = new byte[1 + (text.length + 15) / 16 * 16];
                meta[0] = (byte) ((text.length + 15) / 16);
                System.arraycopy(text, 0, meta, 1, text.length);
            }
            long start = SystemClock.elapsedRealtime();
            // Each pass writes 250 ms of audio. Chunk n waits until SystemClock is n*250 - 10000
            // ms past start, so chunks 0 to 40 go out at once and chunk 41 only after 250 ms more,
            // keeping about 10 s ahead of the clock.
            for (int n = 0; !server.isClosed(); n++) {
                while (SystemClock.elapsedRealtime() - start < n * 250L - 10000 && !server.isClosed()) Thread.sleep(2);
                out.write(n == 0 ? first : silence);
                // After the first chunk, each block is a single zero length byte, meaning no new
                // metadata.
                if (title != null) out.write(n == 0 ? meta : new byte[1]);
            }
        }
    }

    static void idle(long ms) {
        // Advances Robolectric's main looper and its clock by ms, running whatever falls due in
        // that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Waits up to 15 s of real time; each round moves the looper's clock by 20 ms and sleeps 5
        // ms, so the player's and the server's threads can progress.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(20);
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a timeout fails with a message naming what was
        // awaited.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ExoPlayer player() {
        return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
    }

    /** MusicHandlerRadio.state agrees with the player: 5 prepared and playing, 6 prepared and paused, 1 stopped. */
    static boolean state(int expected) {
        boolean idle = player().getPlaybackState() == Player.STATE_IDLE;
        // For 1 the player must be idle. For 5 or 6 it must not be idle, and playWhenReady must be
        // true for 5 and false for 6. So state(6) holds when the handler reports 6 and the player
        // is buffering or ready with play paused.
        return MusicHandlerRadio.state == expected && (expected == 1 ? idle : !idle && player().getPlayWhenReady() == (expected == 5));
    }

    /** Each state the player reports ("3 playing") with what the first tile then shows. */
    static Map<String, Set<Integer>> watch(RecyclerView tiles) {
        Map<String, Set<Integer>> shown = new HashMap<>();
        player().addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean play, int playbackState) {
                // The tile icon is read inside the callback, so it is what the adapter shows at
                // that state change.
                shown.computeIfAbsent(playbackState + (play ? " playing" : " paused"), k -> new HashSet<>()).add(button(tiles, 0));
            }
        });
        return shown;
    }

    /**
     * The app starts (MyService is created and started with its intent as the system would) and the
     * main menu's action-bar item "Radio" opens the radio.
     */
    RadioFragmentActivity openRadio() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent start = shadowOf(app()).getNextStartedService();
        // The first queued start must be MyService's START_SERVICE; the test runs it as a start
        // command with start id 1, as the system would.
        assertEquals(MyService.START_SERVICE, start.getAction());
        service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        RoboMenu options = new RoboMenu(menu);
        // The options menu is built into a RoboMenu so that the Radio item can be found by title
        // and selected like a tap.
        menu.onCreateOptionsMenu(options);
        MenuItem radio = null;
        for (int i = 0; i < options.size(); i++)
            if ("Radio".contentEquals(options.getItem(i).getTitle())) radio = options.getItem(i);
        assertTrue(menu.onOptionsItemSelected(radio));
        // The intent the menu started, not a fresh one, builds the radio screen, so whatever the
        // menu put in it reaches the activity.
        return Robolectric.buildActivity(RadioFragmentActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static View item(RecyclerView list, int position) {
        // Scrolling and idling first lets RecyclerView bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for items that are not laid out.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView tab(RadioFragmentActivity radio, int position) {
        item(radio.findViewById(R.id.rvHeadrs), position).performClick();
        idle(100);
        return radio.findViewById(R.id.rvSongsList);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tile's play button after a layout pass (no time passes: the player holds still). */
    static int button(RecyclerView tiles, int position) {
        // A layout pass at the current size applies pending adapter changes without idling the
        // looper, so the player's state stays as it was when read.
        tiles.measure(MeasureSpec.makeMeasureSpec(tiles.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(tiles.getHeight(), MeasureSpec.EXACTLY));
        tiles.layout(tiles.getLeft(), tiles.getTop(), tiles.getRight(), tiles.getBottom());
        ImageView play = tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivPlay);
        // getCreatedFromResId gives the drawable resource the icon was made from, which the tests
        // compare with R.drawable ids.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** Opens the radio and taps Techno's first tile until the player has been READY and playing. */
    void playMoonMission() throws InterruptedException {
        play(tab(openRadio(), TECHNO));
    }

    static void play(RecyclerView tiles) throws InterruptedException {
        // The listener is added before the click, so a brief READY between buffering bursts is not
        // missed.
        Map<String, Set<Integer>> shown = watch(tiles);
        item(tiles, 0).performClick();
        until("READY and playing", () -> shown.containsKey(PLAYING));
    }

    /**
     * The notification's button for that key, delivered to the manifest's receiver with the
     * system's part done: a pending result for goAsync, the browser service bound, and each start
     * of MyService that the press asks for run.
     */
    void mediaButton(int keyCode) {
        // The notification action's PendingIntent is unwrapped to the intent it would fire.
        Intent press = shadowOf(MyService.instance.generateAction(keyCode).actionIntent).getSavedIntent();
        MyMediaBrowserService browser = Robolectric.buildService(MyMediaBrowserService.class).create().get();
        // Robolectric cannot bind to a service by itself, so the built browser service's binder is
        // registered for that component before the receiver binds to it.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MyMediaBrowserService.class),
                browser.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        // A pending result lets the receiver call goAsync outside a real broadcast.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null,
                BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0));
        receiver.onReceive(app(), press);
        // Every queued start of MyService runs as a start command with id 9; starts of other
        // services are taken off the queue unrun.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; )
            if (started.getComponent().getClassName().equals(MyService.class.getName()))
                service.withIntent(started).startCommand(0, 9);
        idle(100);
    }

    @Test
    public void radioOpensFromTheMenuWithEightTabsAndATabShowsItsStations() throws Exception {
        RadioFragmentActivity radio = openRadio();
        // The title, tab count and station names come from the app's resources and adapters.
        assertEquals("Radio", text(radio.getWindow().getDecorView(), R.id.tvSetText));
        RecyclerView tabs = radio.findViewById(R.id.rvHeadrs);
        assertEquals(8, tabs.getAdapter().getItemCount());
        assertEquals("80s & 90s", text(item(tabs, 7), R.id.tvAlbumName));

        RecyclerView tiles = tab(radio, TECHNO);
        assertEquals("Techno", text(radio.findViewById(R.id.frame_radio), R.id.tvHeader));
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals("RauteMusik HARDER", text(item(tiles, 2), R.id.tvSongTitle));
        // the TECHNO tile asks for the techno stream (https: a CONNECT through the proxy)
        assertEquals("RauteMusik TECHNO", text(item(tiles, 1), R.id.tvSongTitle));
        // An https stream goes through the proxy as a CONNECT to its host and port, so the request
        // line names the host rather than a URL.
        item(tiles, 1).performClick();
        until("the request", () -> requests.size() == 1);
        assertTrue(requests.get(0), requests.get(0).startsWith("CONNECT streams.rautemusik.fm:443 "));
    }

    @Test
    public void tappingAStationPlaysItsUrlAndTheNextStartChoosesItAgain() throws Exception {
        playMoonMission();
        assertTrue(requests.get(0), requests.get(0).startsWith(MOON));
        assertEquals(5, MusicHandlerRadio.state);
        // channelint 0 is the stored choice of this station, which is read again on the next
        // start.
        assertEquals(0, app().getSharedPreferences(SettingsHandlerA2T.PREFERENCES, 0).getInt("channelint", -1));

        // a new process: nothing plays and the statics start over; the station is chosen, stopped
        releasePlayer();
        MainMenuActivity.musicHandlerRadio = null;
        MusicHandlerRadio.state = 0;
        SettingsHandlerA2T.radioLink = "";
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals("http://uk5.internet-radio.com:8306", SettingsHandlerA2T.radioLink);
        assertEquals(1, MusicHandlerRadio.state);
    }

    @Test
    public void icyStreamTitleReachesTheServiceText() throws Exception {
        icyTitle = "Some Artist - Some Title";
        TextView artist = new TextView(app()), title = new TextView(app());
        RecyclerView tiles = tab(openRadio(), TECHNO);
        // SetTextViews hands the service the two views it fills from the stream's metadata; the
        // title is split at the dash into the artist with a colon and the song.
        MyService.instance.SetTextViews(artist, title);
        item(tiles, 0).performClick();
        until("the stream title", () -> "Some Title".contentEquals(title.getText()));
        assertEquals("Some Artist:", artist.getText().toString());
    }

    @Test
    public void mediaButtonsAndAudioFocusControlPlayback() throws Exception {
        RecyclerView tiles = tab(openRadio(), TECHNO);
        // nothing chosen yet (state 0): the button opens the radio
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        // With nothing chosen, the press opens RadioFragmentActivity instead of playing.
        assertEquals(RadioFragmentActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        play(tiles);
        // each press acts once, and the service stays in the foreground
        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        until("stopped", () -> state(1));
        assertEquals(R.drawable.ic_play_radio_new, button(tiles, 0));
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        // Play after a stop connects again, so the server sees a second request; the idle below
        // then checks that no third request follows.
        until("playing again", () -> requests.size() == 2 && state(5));
        idle(500);
        assertTrue(state(5));
        assertEquals(2, requests.size());
        assertTrue(MyService.instance.isForeGroundService);

        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app()
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Losing focus pauses the player (state 6) instead of stopping it, and a later gain
        // resumes play (state 5).
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(MusicHandlerRadio.audiofocus_loss);
        until("paused", () -> state(6));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        until("resumed", () -> state(5));
        assertFalse(MusicHandlerRadio.audiofocus_loss);
    }

    @Test
    public void aSecondTapStopsOnlyThePlayingTileOfItsOwnTab() throws Exception {
        playMoonMission();
        // tile 0 of another tab is another station: it shows play, and a tap switches to it
        assertEquals(R.drawable.ic_play_radio_new, button(tab((RadioFragmentActivity) MainMenuActivity.g_BaseActivity, TRANCE), 0));
        RecyclerView indian = tab((RadioFragmentActivity) MainMenuActivity.g_BaseActivity, INDIAN);
        assertEquals(R.drawable.ic_play_radio_new, button(indian, 0));
        // Tapping the tile of another tab switches stations, which opens a second connection.
        item(indian, 0).performClick();
        until("the second station", () -> requests.size() == 2 && state(5));
        assertTrue(requests.get(1), requests.get(1).startsWith(JEI));
        // the same tile again stops it
        item(indian, 0).performClick();
        until("stopped", () -> state(1));
        assertEquals(R.drawable.ic_play_radio_new, button(indian, 0));
        // Stopping opens no new request.
        assertEquals(2, requests.size());
    }

    @Test
    public void aTileShowsBufferingThenPauseWhilePlayingAndPlayWhenPaused() throws Exception {
        // While the gate is held at one, the server logs the request but sends nothing, so the
        // player stays buffering.
        gate = new CountDownLatch(1);
        RecyclerView tiles = tab(openRadio(), TECHNO);
        item(tiles, 0).performClick();
        until("the request", () -> requests.size() == 1);
        // Tile 0 shows the progress icon while buffering, and tile 1 still shows play.
        assertEquals(R.drawable.progressbaricon, button(tiles, 0));
        assertEquals(R.drawable.ic_play_radio_new, button(tiles, 1));

        Map<String, Set<Integer>> shown = watch(tiles);
        gate.countDown();
        until("playing", () -> shown.containsKey(PLAYING));
        ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
        until("paused", () -> shown.containsKey(PAUSED));
        // Each state seen maps to exactly one icon: pause while playing, play while paused and
        // progress while buffering.
        assertEquals(Set.of(R.drawable.ic_pause_radio_new), shown.get(PLAYING));
        assertEquals(Set.of(R.drawable.ic_play_radio_new), shown.get(PAUSED));
        for (String state : shown.keySet())
            if (state.startsWith(Player.STATE_BUFFERING + " "))
                assertEquals(state, Set.of(R.drawable.progressbaricon), shown.get(state));
    }

    /** A service start rebuilds the player: state 5 plays on, 6 comes back paused, 1 stays stopped. */
    @Test
    public void aRebuiltPlayerFollowsTheRadioState() throws Exception {
        playMoonMission();
        ExoPlayer first = player();
        // Each start command uses a new start id; every rebuild that goes on playing or comes back
        // paused opens one more request.
        service.startCommand(0, 2);
        assertNotSame(first, player());
        until("playing on", () -> requests.size() == 2 && state(5));

        ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
        until("paused", () -> state(6));
        service.startCommand(0, 3);
        until("back paused", () -> requests.size() == 3 && state(6));

        MyService.instance.StopExoplayer();
        until("stopped", () -> state(1));
        ExoPlayer stopped = player();
        // A stopped radio makes no request after the rebuild, so the count stays at 3.
        service.startCommand(0, 4);
        assertNotSame(stopped, player());
        idle(500);
        assertTrue(state(1));
        assertEquals(3, requests.size());
    }

    /** Tile 0 of the Techno page stops its station even after a second radio screen built another page. */
    @Test
    public void aTileComparesWithItsOwnPageAfterAnotherPageWasBuilt() throws Exception {
        RecyclerView techno = tab(openRadio(), TECHNO);
        play(techno);
        // The second screen's page is built but never used; the tap below goes to a tile of the
        // first screen.
        tab(Robolectric.buildActivity(RadioFragmentActivity.class).setup().get(), TRANCE);
        item(techno, 0).performClick();
        until("stopped", () -> state(1));
        // Stopping opens no new request.
        assertEquals(1, requests.size());
    }

    /** A radio screen recreated after a rotation shows one page, not the restored one under a new one. */
    @Test
    public void aRecreatedRadioScreenShowsOnePage() {
        ActivityController<RadioFragmentActivity> radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup();
        idle(100);
        radio.recreate();
        idle(100);
        assertEquals(1, ((ViewGroup) radio.get().findViewById(R.id.frame_radio)).getChildCount());
    }

    static boolean released(MediaSessionCompat session) throws Exception {
        // Reads the private mDestroyed flag of the session's implementation by reflection.
        return (Boolean) VisualTest.field(VisualTest.field(session, "mImpl"), "mDestroyed");
    }

    /** Each start command replaces the media-button receiver and the session; leaving the task releases the session. */
    @Test
    public void serviceStartsKeepOneMediaButtonReceiverAndOneSession() throws Exception {
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Receivers declared in the manifest for ACTION_MEDIA_BUTTON; each receiver registered at
        // run time adds one to this count.
        int manifest = shadowOf(app()).getReceiversForIntent(press).size();
        openRadio();
        MediaSessionCompat first = MyService.mSession;
        service.startCommand(0, 2);
        // After two start commands there is still only one registered receiver beyond the
        // manifest's, so each start replaces the previous one.
        assertEquals(manifest + 1, shadowOf(app()).getReceiversForIntent(press).size());
        // The session from the first start is released once the second start makes a new one.
        assertTrue(released(first));
        assertFalse(released(MyService.mSession));
        // Removing the task releases the current session while the service still exists; destroy
        // then unregisters the receiver.
        MyService.instance.onTaskRemoved(null);
        assertTrue(released(MyService.mSession));
        service.destroy();
        assertEquals(manifest, shadowOf(app()).getReceiversForIntent(press).size());
    }
}
