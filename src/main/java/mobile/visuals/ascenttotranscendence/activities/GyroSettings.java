/*
 * Shows the gyroscope settings in a container built in code, choosing among three preference
 * layouts from the paid, adGyro and freeCountry flags on MainMenuActivity. Rewarded videos load
 * only for unpaid users in a free country, and an earned reward sets adGyro and recreates the
 * activity so that the full layout appears. When PrefsFragment reports that its preferences are
 * created, postPreferenceCreation builds the billing handler and wires the purchase and watch-ad
 * entries. Usage events go to StatisticsHandler only when callstats was set, and preference
 * changes reach SettingsHandlerA2T between onResume and onPause.
 */
package mobile.visuals.ascenttotranscendence.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.billing.InappHandler;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.utilities.StatisticsHandler;

public class GyroSettings extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {


    @Override
    public void onBackPressed() {

        // The flag is set before super.onBackPressed, which may finish the activity.
        MyService.activityChanging = true;
        super.onBackPressed();
        backChosen = true;
    }

    private SettingsHandlerA2T settingshandler;


    private int m_fragmentID;
    /**
     * Created in onCreate only when callstats is set, so otherwise it stays null; each use checks
     * both the handler and callstats.
     */
    private StatisticsHandler statisticsHandler;

    /**
     * Null until a load started by loadVideoAds succeeds, and reset to null on failure, so the
     * watch-ad click falls back to a toast.
     */
    private RewardedAd mRewardedAd;


    private boolean backChosen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingshandler = new SettingsHandlerA2T(this, false);
        settingshandler.valuesOnCreate();
        MainMenuActivity.startOtherActivities = false;

        SettingsHandlerA2T.currentActivity = 9;

        if (MainMenuActivity.callstats) {
            statisticsHandler = new StatisticsHandler(this);
        }
        getSharedPreferences(
                SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE);


        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Every fragment, including the nested screens from onPreferenceStartScreen, is placed
        // into this generated container.
        m_fragmentID = View.generateViewId();
        layout.setId(m_fragmentID);
        setContentView(layout);


        // Paid or adGyro gives the full layout. An unpaid user in a free country gets
        // gyrofreevideo, and any other unpaid user gets gyrosettingsfree.
        if (MainMenuActivity.paid || MainMenuActivity.adGyro) {
            getSupportFragmentManager().beginTransaction()
                    .replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettings))
                    .commit();
        } else {
            if (MainMenuActivity.freeCountry) {
                getSupportFragmentManager().beginTransaction()
                        .replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrofreevideo))
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettingsfree))
                        .commit();
            }
        }
        // Outside a free country, or once paid, no video is requested and mRewardedAd stays null.
        if (MainMenuActivity.freeCountry & !MainMenuActivity.paid) {
            loadVideoAds();
        }
    }

    private void loadVideoAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;


            }
        });
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        PrefsFragment gsA2TFragment = new PrefsFragment();

        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        gsA2TFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, gsA2TFragment, preferenceScreen.getKey())
                .addToBackStack(null)
                .commit();

        return true;
    }

    @Override
    public void postPreferenceCreation() {
        // Does nothing until the static current fragment and its PreferenceManager exist.
        if (PrefsFragment.m_currentInstance == null)
            return;
        final PreferenceManager manager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (manager == null)
            return;

        if (!MainMenuActivity.paid) {

            // The handler is built here rather than in onCreate, so each call for an unpaid user
            // makes a new handler with this activity as listener and replaces the previous one.
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);

            Preference myPref3 = manager.findPreference("purchaseApp");

            if (myPref3 != null) {
                myPref3.setOnPreferenceClickListener(preference -> {
                    // Paid is rechecked at click time because a purchase may have completed since
                    // the handler was attached; the statistics event is recorded only after the
                    // request is made.
                    if (!MainMenuActivity.paid) {

                        if (inappHandler != null) {
                            inappHandler.purchaseRequest(this);
                            if (statisticsHandler != null && MainMenuActivity.callstats) {
                                statisticsHandler.statistics("Buy from Gyro");
                            }
                        }
                    }
                    return true;
                });

            }

            // The video entry is wired only for an unpaid user in a free country who has not yet
            // earned the reward; if the XML has no watchAd key, findPreference returns null and
            // nothing is attached.
            if (MainMenuActivity.freeCountry && !MainMenuActivity.paid && !MainMenuActivity.adGyro) {
                Preference myPref2 = manager.findPreference("watchAd");
                if (myPref2 != null) {
                    myPref2.setOnPreferenceClickListener(preference -> {
                        if (mRewardedAd != null) {
                            if (statisticsHandler != null && MainMenuActivity.callstats) {
                                // Logged when a loaded video is about to be shown, separately from
                                // the reward event below, so the two counts can differ when a
                                // viewer does not finish.
                                statisticsHandler.statistics("Free gyro from video ads -loaded");

                            }
                            Activity activityContext = GyroSettings.this;
                            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    MainMenuActivity.adGyro = true;
                                    if (statisticsHandler != null && MainMenuActivity.callstats) {
                                        statisticsHandler.statistics("Free gyro from video ads onrewarded");
                                    }
                                    // recreate reruns onCreate, which, with adGyro now true, picks
                                    // the full gyrosettings layout.
                                    recreate();
                                }
                            });
                        } else {
                            // Shown when no video has loaded; the click does not retry the load.
                            Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();

                        }
                        return true;
                    });
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every change, whatever its key, is passed to valuesOnChange and logged as the same gyro
        // event.
        settingshandler.valuesOnChange(prefs);

        if (statisticsHandler != null && MainMenuActivity.callstats)
            statisticsHandler.statistics("Gyro turned on or off");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and removed in onPause, so changes are handled only while this screen is
        // in the foreground.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the billing handler when it is destroyed.
        if ((inappHandler != null & (!MainMenuActivity.paid))) {
            inappHandler.SetPurchaseListener(null);
        }
    }
}
