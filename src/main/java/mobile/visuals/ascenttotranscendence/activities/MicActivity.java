package mobile.visuals.ascenttotranscendence.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.billing.InappHandler;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

/**
 * Microphone settings: the mic switch and its sensitivity. Unpaid users without the ad unlock get
 * the free layout, where they can buy the app or watch an ad to unlock the microphone.
 */
public class MicActivity extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PrefsFragment.OnPreferenceCreated {

    /**
     * Set when the mic is unlocked by an ad, so the running visual builds its mic buffers.
     */
    public static boolean adMicChanged;

    private SettingsHandlerA2T settingshandler;
    private RewardedAd mRewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingshandler = new SettingsHandlerA2T(this, false);
        settingshandler.valuesOnCreate();
        SettingsHandlerA2T.currentActivity = 11;

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int fragmentID = View.generateViewId();
        layout.setId(fragmentID);
        setContentView(layout);

        boolean unlocked = MainMenuActivity.paid || MainMenuActivity.adMic;
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentID, PrefsFragment.newInstance(unlocked ? R.xml.micsettings : R.xml.micsettingsfree))
                .commit();
        if (!unlocked) {
            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                }
            });
        }
    }

    @Override
    public void postPreferenceCreation() {
        // A page restored after the process ended gets here before this screen has made its own.
        if (PrefsFragment.m_currentInstance == null) return;
        PreferenceManager manager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (MainMenuActivity.paid || MainMenuActivity.adMic) return;

        inappHandler = new InappHandler(this);
        inappHandler.SetPurchaseListener(this);
        Preference purchase = manager.findPreference("purchaseApp");
        if (purchase != null) {
            purchase.setOnPreferenceClickListener(preference -> {
                if (!MainMenuActivity.paid) inappHandler.purchaseRequest(this);
                return true;
            });
        }
        Preference watchAd = manager.findPreference("watchAd");
        if (watchAd != null) {
            watchAd.setOnPreferenceClickListener(preference -> {
                if (mRewardedAd != null) {
                    mRewardedAd.show(this, rewardItem -> {
                        MainMenuActivity.adMic = true;
                        adMicChanged = true;
                        recreate();
                    });
                } else {
                    Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();
                }
                return true;
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        settingshandler.valuesOnChange(prefs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        MyService.activityChanging = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inappHandler != null) inappHandler.SetPurchaseListener(null);
    }
}
