/*
 * Base class for the category pages. It creates a preferences editor, a settings handler and a
 * statistics handler when the view is created. It offers helpers that persist the chosen channel
 * and log a statistic. Subclasses call super.onCreateView before inflating, so these fields are
 * ready before any tap.
 */
package mobile.visuals.ascenttotranscendence.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobile.visuals.ascenttotranscendence.radio.adapter.CommonAdapter;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;
import mobile.visuals.ascenttotranscendence.utilities.StatisticsHandler;

public class RadioFragment extends Fragment {

    protected View rootView;

    /**
     * Static, so a single adapter is shared by all pages and the activity; whichever page built
     * its grid last owns it.
     */
    public static CommonAdapter commonAdapter;
    protected SharedPreferences.Editor editor;
    public ImageView imageView;

    protected SettingsHandlerA2T settingshandler;

    protected StatisticsHandler statisticsHandler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        editor = context.getSharedPreferences(SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE).edit();
        settingshandler = new SettingsHandlerA2T(context, true);
        statisticsHandler = new StatisticsHandler(context);

        return rootView;
    }

    /**
     * The channel is saved first and the statistic is recorded afterwards, so a stat is logged
     * only once startRadio has returned.
     */
    protected void startRadioWithStats(SharedPreferences.Editor editor, int channel, StatisticsHandler handler, String statName) {
        startRadio(editor, channel);
        handler.statistics(statName);
    }

    /**
     * Marks a radio as chosen both in the static flag and in preferences, then lets the settings
     * handler set the channel. It persists SettingsHandlerA2T.channel as it stands after
     * setchannel, not the argument directly.
     */
    protected  void startRadio(SharedPreferences.Editor editor, int channel) {
        RadioFragmentActivity.radioChosen = true;
        editor.putBoolean(SettingsHandlerA2T.PREFERENCE_RADIO_CHOSEN, true);
        editor.apply();
        settingshandler.setchannel(channel);
        editor.putInt(SettingsHandlerA2T.PREFERENCE_channelint, SettingsHandlerA2T.channel);
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every item of the shared grid when the page returns, provided some page has
        // already built one.
        if (commonAdapter != null) commonAdapter.notifyDataSetChanged();
    }
}
