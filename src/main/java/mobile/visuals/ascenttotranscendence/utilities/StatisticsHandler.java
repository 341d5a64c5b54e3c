/*
 * Logs a Firebase Analytics SELECT_CONTENT event whose content type is the name a caller passes to
 * statistics.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StatisticsHandler {
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context context;

    public StatisticsHandler(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    /**
     * Only the content type is set on the event, and the null check skips logging when no
     * analytics instance was obtained.
     */
    public void statistics(String name){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }


    }


}
