/*
 * Hosts the radio screen: a horizontal strip of eight category tabs above a frame that holds one
 * category page at a time. onCreate builds the tab strip and the first page, sets up the settings,
 * a custom toolbar whose back arrow routes through onBackPressed, and a toast when no network is
 * connected. While resumed it listens to the shared ExoPlayer and refreshes the page's shared
 * adapter on player state changes, unregistering in onPause. Static fields keep the selected and
 * the playing category index, so a new instance reopens on the right page. Leaving the screen may
 * advance a queue of states held in MainMenuActivity.
 */
package mobile.visuals.ascenttotranscendence.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.audio.ExoPlayerHandler;
import mobile.visuals.ascenttotranscendence.radio.adapter.HorizontalTabAdapter;
import mobile.visuals.ascenttotranscendence.utilities.IBaseActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.utilities.StatisticsHandler;

public class RadioFragmentActivity extends AppCompatActivity implements IBaseActivity, Player.Listener, HorizontalTabAdapter.ClickInterface {

    /**
     * The page last placed in the frame; onPlayerStateChanged refreshes the grid only while this
     * is set.
     */
    private RadioFragment currentRadioFragment;
    RecyclerView rvHeadrs;
    TextView tvSetText;
    ImageView ivSettingBack;
    /**
     * Written by RadioFragment.startRadio and reloaded from preferences in every onResume.
     */
    public static boolean radioChosen = false;
    /**
     * Last tapped tab index, 0 to 7, kept static so a recreated activity opens on the same
     * category.
     */
    public static int selectedFragment = 0;
    public static int viewedFragment = 0;
    /**
     * -1 means no category is marked as playing; any value of 0 or more overrides selectedFragment
     * when the list is built.
     */
    public static int currentPlayingFragment = -1;
    public static int currentlyPlayingChannel = 0;

    private ArrayList<String> headersArray;

    private SettingsHandlerA2T settingshandler;

    private StatisticsHandler statisticsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same flags are set again in onResume so they are restored each time the activity
        // comes back to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Needs only the layout inflated by setContentView, so it can run before the handlers
        // below exist.
        showRecyclerviewList();
        statisticsHandler = new StatisticsHandler(this);
        MainMenuActivity.g_BaseActivity = this;

        settingshandler = new SettingsHandlerA2T(this, true);
        settingshandler.valuesOnCreate();
        SettingsHandlerA2T.currentActivity = 3;

        final ActionBar mActionBar = getSupportActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the action bar shows just the inflated
        // settings_toolbar view, without title or home.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.settings_toolbar);
        Toolbar parent = (Toolbar) mActionBar.getCustomView().getParent();
        // Zero insets and padding let the custom view span the toolbar's full width.
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0,0,0,0);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        tvSetText = findViewById(R.id.tvSetText);
        ivSettingBack = findViewById(R.id.ivSettingBack);

        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioFragmentActivity.this.onBackPressed();
            }
        });

        tvSetText.setText(R.string.menu_radio);

        // Only a short toast is shown; the screen still loads without a connection.
        if (!(isNetworkAvailable(this))) {
            Toast.makeText(this, R.string.rnii, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when there is an active network that reports itself connected; no active network
     * (null) gives false.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The listener is added here and removed in onPause, so callbacks arrive only while the
        // activity is in the foreground. A missing player instance is simply skipped.
        ExoPlayer playerInstance = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (playerInstance != null) playerInstance.addListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences(SettingsHandlerA2T.PREFERENCES, MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        radioChosen = sharedPreferences.getBoolean(SettingsHandlerA2T.PREFERENCE_RADIO_CHOSEN, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExoPlayer playerInstance = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (playerInstance != null) playerInstance.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Both branches end in super.onBackPressed; when MainMenuActivity.paid is false,
        // anotherStep runs first.
        MyService.activityChanging = true;
        if (!MainMenuActivity.paid) {
            anotherStep();
            super.onBackPressed();
        } else { super.onBackPressed(); }
    }

    private void anotherStep() {
        // Acts only while the current state is RADIO_ACTIVITY. It drops the head of the queue and
        // peeks at the next one. If a next state exists, its name is stored under "Ftue42" and
        // becomes the current state. If the queue is now empty, nothing is stored and
        // currentFtueState keeps its old value.
        if((MainMenuActivity.currentFtueState != null && MainMenuActivity.currentFtueState.equals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name()))) {
            MainMenuActivity.FTUEStates ftueState = MainMenuActivity.statesQueue.peek();
            MainMenuActivity.statesQueue.remove(ftueState);
            String currentFtueState = "";
            ftueState = MainMenuActivity.statesQueue.peek();

            if(ftueState!=null){
                currentFtueState = ftueState.name();
                MainMenuActivity.editor.putString("Ftue42", currentFtueState);
            }

            // apply is called even when nothing was put, which leaves stored values unchanged.
            MainMenuActivity.editor.apply();
            if (ftueState != null) {
                MainMenuActivity.currentFtueState = currentFtueState;
            }
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any playback state change, for example from buffering to ready, rebinds every item of
        // the visible page's grid.
        if (currentRadioFragment!=null && RadioFragment.commonAdapter!=null)
            RadioFragment.commonAdapter.notifyDataSetChanged();
    }

    public void showRecyclerviewList() {
        // images[i] and headersArray index i describe the same tab, and i is also the case number
        // that selects the page class.
        final int[] images = { R.drawable.psyndorasky, R.drawable.cryst1, R.drawable.album_techno, R.drawable.b20, R.drawable.dreamstime_l_12353973, R.drawable.top402, R.drawable.album_rock, R.drawable.album_eighty_ninty};

        headersArray = new ArrayList<>();
        headersArray.add("Ambient");
        headersArray.add("House");
        headersArray.add("Techno");
        headersArray.add("Trance");
        headersArray.add("Indian pop");
        headersArray.add("Top 40");
        headersArray.add("Rock");
        headersArray.add("80s & 90s");

        rvHeadrs = findViewById(R.id.rvHeadrs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvHeadrs.setLayoutManager(linearLayoutManager);
        // This local shadows the static field, so the playing override below leaves the static
        // value untouched. For example, selectedFragment 1 with currentPlayingFragment 3 opens the
        // Trance page and passes 3 to the tab adapter.
        int selectedFragment = RadioFragmentActivity.selectedFragment;
        // a currently playing category takes precedence over the last selected one
        if (currentPlayingFragment >= 0) selectedFragment = currentPlayingFragment;

        // A value outside 0 to 7 leaves currentRadioFragment unchanged, which is null on a fresh
        // instance.
        switch (selectedFragment) {
            case 0:
                currentRadioFragment = new AmbientFragment();
                break;
            case 1:
                currentRadioFragment = new HouseFragment();
                break;
            case 2:
                currentRadioFragment = new TechnoFragment();
                break;
            case 3:
                currentRadioFragment = new TranceFragment();
                break;
            case 4:
                currentRadioFragment = new IndianFragment();
                break;

            case 5:
                currentRadioFragment = new TopFragment();
                break;

            case 6:
                currentRadioFragment = new RockFragment();
                break;
            case 7:
                currentRadioFragment = new EightiesFragment();
                break;
        }
        // replace, so a page the system restored after a rotation gives way to this one.
        replaceFragment(currentRadioFragment);
        // The tab adapter receives the local index, so it gets the playing category when one is
        // set.
        HorizontalTabAdapter horizontalTabAdapter = new HorizontalTabAdapter(this, this, headersArray, images, selectedFragment);
        rvHeadrs.setAdapter(horizontalTabAdapter);
    }

    @Override
    public void recyclerviewOnClick(int position) {
        // Stored statically, so a later showRecyclerviewList reopens on this tab unless a playing
        // category overrides it.
        selectedFragment = position;
        switch (position) {
            case 0:
                currentRadioFragment = new AmbientFragment();
                break;
            case 1:
                currentRadioFragment = new HouseFragment();
                break;
            case 2:
                currentRadioFragment = new TechnoFragment();
                break;
            case 3:
                currentRadioFragment = new TranceFragment();
                break;
            case 4:
                currentRadioFragment = new IndianFragment();
                break;

            case 5:
                currentRadioFragment = new TopFragment();
                break;

            case 6:
                currentRadioFragment = new RockFragment();
                break;
            case 7:
                currentRadioFragment = new EightiesFragment();
                break;
        }
        // Every tap builds a new page, even for the tab already shown; replacing it removes the
        // previous page from the frame.
        replaceFragment(currentRadioFragment);
    }

    public void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // add places the page on top of any page already in the frame, unlike replaceFragment,
        // which removes it first.
        ft.add(R.id.frame_radio, fragment);
        ft.commit();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_radio, fragment);
        // commit is asynchronous, so the new page's onCreateView runs later, and only then does
        // its adapter become RadioFragment.commonAdapter.
        ft.commit();
    }

    @Override
    public Context getContext() {
        // Satisfies IBaseActivity by handing out the activity itself as the context.
        return this;
    }
}
