/*
 * Shows the app's settings in a container built in code, picking the free or the full preference
 * layout from the static paid and adRW flags on MainMenuActivity. For users who have not paid, it
 * also creates the billing handler and starts loading a rewarded video in the background. Once
 * PrefsFragment reports that its preferences exist, postPreferenceCreation attaches click handlers
 * to the purchase and watch-ad entries. An earned reward sets adRW and recreates the activity, so
 * onCreate then picks the full layout, and preference changes reach SettingsHandlerA2T only
 * between onResume and onPause.
 */
package mobile.visuals.ascenttotranscendence.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.billing.InappHandler;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

public class ExtraSettings extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        PrefsFragment.OnPreferenceCreated  {


    /**
     * Null until the asynchronous load in loadVideoAds succeeds, and set back to null if it fails;
     * the watch-ad click checks it before showing anything.
     */
    private RewardedAd mRewardedAd;

    /**
     * Static and package-visible, so it outlives this instance; onCreate sets it for unpaid users
     * when the first-run state is null, SETTINGS or SWIPE_UP, leaves it unchanged for any other
     * state, and onBackPressed clears it.
     */
    static boolean settingsStarted;


    /**
     * Id of the container created in onCreate; the first fragment and every nested screen opened
     * in onPreferenceStartScreen replace whatever this container holds.
     */
    private int m_fragmentID;
    private SettingsHandlerA2T settingshandler;

    private Bundle bundle;

    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean backChosen = false;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This block runs before super.onCreate. For example, an unpaid user whose state is
        // SWIPE_UP gets settingsStarted set to true, while for a paid user the flag is never
        // touched.
        String ftueState = MainMenuActivity.currentFtueState;
        SettingsHandlerA2T.currentActivity = 6;
        MainMenuActivity.startOtherActivities = false;
        if (!MainMenuActivity.paid) {
            if (ftueState != null) {
                if (ftueState.equals(MainMenuActivity.FTUEStates.SETTINGS.name()) || ftueState.equals((MainMenuActivity.FTUEStates.SWIPE_UP).name())) {
                    settingsStarted = true;
                }
            } else {
                settingsStarted = true;
            }
        }
        this.bundle = new Bundle();
        super.onCreate(savedInstanceState);

        // The handler is set up here, before onResume registers the change listener that forwards
        // edits to it.
        settingshandler = new SettingsHandlerA2T(this, false);
        settingshandler.valuesOnCreate();

        // The billing handler exists only for unpaid users, which is why each later use checks it
        // for null.
        if (!MainMenuActivity.paid) {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);
        }


        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The generated id lets the fragment transactions target this layout without an XML layout
        // file.
        m_fragmentID = View.generateViewId();
        layout.setId(m_fragmentID);
        setContentView(layout);

        // Display the fragment as the main content.
        if (!MainMenuActivity.paid && !MainMenuActivity.adRW) {
            // The free layout is used only when the user has neither paid nor earned the reward;
            // either flag alone is enough for the full settings.
            getSupportFragmentManager().beginTransaction()
                    .replace(m_fragmentID, PrefsFragment.newInstance(getResources().getString(R.string.zz47), R.xml.settings_free))
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(m_fragmentID, PrefsFragment.newInstance(getResources().getString(R.string.zz47), R.xml.settings))
                    .commit();

        }
        setTitle(getResources().getString(R.string.zz47));

        if (!MainMenuActivity.paid) {
            // Paid users never load a video, so mRewardedAd stays null for them.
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
        Log.i("LISTENER", "Preference Start screen");

        PrefsFragment prefsFragment = new PrefsFragment();

        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        prefsFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, prefsFragment, preferenceScreen.getKey())
                .addToBackStack(null)
                .commit();

        return true;
    }

    @Override
    public void postPreferenceCreation() {
        if (PrefsFragment.m_currentInstance == null)
            return;
        final PreferenceManager manager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (manager == null)
            return;

        if (!MainMenuActivity.paid) {
            Preference myPref = manager.findPreference("purchaseApp");
            if (myPref != null) {
                myPref.setOnPreferenceClickListener(preference -> {
                    // Paid is checked again at click time because a purchase may complete after
                    // the handler was attached.
                    if (!MainMenuActivity.paid) {

                        if (inappHandler != null) {
                            inappHandler.purchaseRequest(this);
                        }
                    }
                    return true;
                });
            }
        }

        // True unless the user has both paid and earned the reward.
        if ((!MainMenuActivity.paid || !MainMenuActivity.adRW)) {
            Preference myPref2 = manager.findPreference("watchAd");
            if (myPref2 != null) {
                myPref2.setOnPreferenceClickListener(preference -> {
                    // With no loaded video the click only shows a short toast; it does not start a
                    // new load.
                    if (mRewardedAd != null) {
                        Activity activityContext = ExtraSettings.this;
                        mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // Handle the reward.

                                MainMenuActivity.adRW = true;
                                // recreate reruns onCreate, which, with adRW now true, shows the
                                // full settings layout.
                                recreate();
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
            }
        }


    }


    private void showToast() {
        Toast.makeText(this, "Couldn't load ads, check your internet connection.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The changed key is not passed on; the handler reads the whole preferences object.
        settingshandler.onChangeA2T(prefs);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!MainMenuActivity.paid && inappHandler != null) {
            // Billing results are forwarded only while unpaid and only when onCreate created the
            // handler.
            inappHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((inappHandler != null & (!MainMenuActivity.paid))) {
            inappHandler.SetPurchaseListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super.onBackPressed, which may finish the activity;
        // settingsStarted is cleared afterwards.
        MyService.activityChanging = true;
        super.onBackPressed();
        settingsStarted = false;
        backChosen = true;
    }
}
