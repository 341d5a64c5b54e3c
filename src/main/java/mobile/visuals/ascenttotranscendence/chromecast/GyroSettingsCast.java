/*
 * Shows the cast gyro settings by putting a PrefsFragment into a LinearLayout container that is
 * built in code and has a generated id. The fragment loads the paid or free preference XML,
 * depending on MainMenuActivity.paid. Nested preference screens are swapped into the same
 * container. While resumed, the activity listens to the default shared preferences and passes
 * every change to SettingsHandlerA2T. Once the preferences exist, it logs an analytics event and,
 * for unpaid users, links the purchaseApp preference to an in-app purchase request.
 */
package mobile.visuals.ascenttotranscendence.chromecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.InAppActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;
import mobile.visuals.ascenttotranscendence.billing.InappHandler;
import mobile.visuals.ascenttotranscendence.utilities.IBaseActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.PrefsFragment;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

public class GyroSettingsCast extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, IBaseActivity, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {

	/**
	 * Container id from View.generateViewId(); every fragment transaction here targets it, so it
	 * is assigned in onCreate before any fragment is added.
	 */
	private int m_fragmentID;
	private FirebaseAnalytics mFirebaseAnalytics;
	private SettingsHandlerA2T settingshandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static state is set before the settings handler is built and its values loaded.
		MainMenuActivity.g_BaseActivity = this;
		SettingsHandlerA2T.currentActivity = 10;

		settingshandler = new SettingsHandlerA2T(this, false);
		settingshandler.valuesOnCreate();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// create a Linear Layout
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Set Id for layout
		ll.setId(m_fragmentID = View.generateViewId());
		setContentView(ll);

		// The paid flag is read once here; a purchase made later does not swap the loaded XML.
		if (MainMenuActivity.paid)
			getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettingscast)).commit();
		else
			getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettingsfreecast)).commit();
	}

	public Context getContext() {
		return this;
	}

	protected void onPause() {
		super.onPause();

		// The listener is only registered between onResume and onPause, so preference writes made
		// while paused never reach valuesOnChange.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		Log.i("Check", "GyroSettings back");
		// Set before super.onBackPressed() so the flag is already raised when the activity begins
		// leaving.
		MyService.activityChanging = true;

		super.onBackPressed();
	}

	/**
	 * Opens a nested screen as a new PrefsFragment rooted at that screen's key and tagged with it;
	 * the back stack entry lets Back return to the parent screen, and returning true marks the
	 * event as handled.
	 */
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {

		Log.i("LISTENER", "Preference Start screen");

		// instantiate custom fragment
		PrefsFragment f = new PrefsFragment();

		Bundle args = new Bundle();
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(m_fragmentID, f, pref.getKey()).addToBackStack(null).commit();
		return true;
	}

	public void postPreferenceCreation() {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Gyro");
		if (mFirebaseAnalytics != null)
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		if (!MainMenuActivity.paid) {
			inappHandler = new InappHandler(this);
			inappHandler.SetPurchaseListener(this);

			// Reads the fragment from the static m_currentInstance and throws if the free XML has
			// no purchaseApp preference.
			Preference prefToUse = Objects.requireNonNull(PrefsFragment.m_currentInstance.getPreferenceManager().findPreference("purchaseApp"));
			prefToUse.setOnPreferenceClickListener(preference -> {
				// Paid is checked again at click time, since a purchase may have completed after
				// the listener was attached. The same bundle is reused, so its CONTENT_TYPE is
				// overwritten before the second event.
				if (!MainMenuActivity.paid)
					if (inappHandler != null) {
						inappHandler.purchaseRequest(this);
						bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Buying from Gyro");
						if (mFirebaseAnalytics != null)
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
					}
				return true;
			});
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		settingshandler.valuesOnChange(prefs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the purchase listener on destroy, but only for unpaid users, who are the only
		// ones that set it.
		if (inappHandler != null & !MainMenuActivity.paid)
			inappHandler.SetPurchaseListener(null);
	}

}
