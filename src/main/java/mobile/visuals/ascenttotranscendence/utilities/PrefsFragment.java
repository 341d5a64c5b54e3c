/*
 * Shows one preference page inflated from the XML resource given to newInstance. Once the page is
 * built, it calls back to the hosting activity, which must implement OnPreferenceCreated or the
 * cast throws ClassCastException. The XML ID goes into the fragment arguments and into a static
 * fallback, and the newest fragment is kept in m_currentInstance.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

public class PrefsFragment extends PreferenceFragmentCompat {

    private static final String PAGE_ID = "Settings";
    private static final String XML_ID = "xml";
    /**
     * The XML passed to the most recent newInstance call. A fragment inflates the XML of its own
     * arguments, so a restored one keeps its page; only one made without them uses this.
     */
    private static int m_xmlToSet;


    public static PrefsFragment m_currentInstance;

    /**
     * The text is stored under PAGE_ID next to the XML ID.
     */
    public static PrefsFragment newInstance(String text, int xml) {
        m_xmlToSet = xml;
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();

        args.putString(PAGE_ID, text);
        args.putInt(XML_ID, xml);
        fragment.setArguments(args);
        m_currentInstance = fragment;
        return m_currentInstance;
    }

    public static PrefsFragment newInstance(int xml) {
        m_xmlToSet = xml;
        m_currentInstance = new PrefsFragment();
        Bundle args = new Bundle();
        args.putInt(XML_ID, xml);
        m_currentInstance.setArguments(args);
        return m_currentInstance;
    }

    public PrefsFragment() {}

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The argument wins; the static value is used only when there are no arguments or no XML
        // entry in them.
        int xml = getArguments() != null ? getArguments().getInt(XML_ID, m_xmlToSet) : m_xmlToSet;
        // If inflating under rootKey fails, the whole resource is added instead. A missing
        // resource is then only printed, and the page stays empty.
        try {
            setPreferencesFromResource(xml, rootKey);
        } catch (Exception ee) {
            try {
                addPreferencesFromResource(xml);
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
