package mobile.visuals.ascenttotranscendence.utilities;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

public class PrefsFragment extends PreferenceFragmentCompat {

    private static final String PAGE_ID = "Settings";
    /**
     * Static, so every instance inflates the XML passed to the most recent newInstance call rather
     * than a per-fragment argument.
     */
    private static int m_xmlToSet;


    public static PrefsFragment m_currentInstance;

    public static PrefsFragment newInstance(String text, int xml) {
        m_xmlToSet = xml;
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();

        args.putString(PAGE_ID, text);
        fragment.setArguments(args);
        m_currentInstance = fragment;
        return m_currentInstance;
    }

    public static PrefsFragment newInstance(int xml) {
        m_xmlToSet = xml;
        m_currentInstance = new PrefsFragment();
        return m_currentInstance;
    }

    public PrefsFragment() {}

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // If setPreferencesFromResource throws, it falls back to addPreferencesFromResource; a
        // missing resource is only printed.
        try {
            setPreferencesFromResource(m_xmlToSet, rootKey);
        } catch (Exception ee) {
            try {
                addPreferencesFromResource(m_xmlToSet);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        ((OnPreferenceCreated) requireActivity()).postPreferenceCreation();
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }

    public interface OnPreferenceCreated {
        void postPreferenceCreation();
    }
}
