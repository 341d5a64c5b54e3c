/*
 * Supplies other code with a Context from whatever implements it.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.content.Context;

public interface IBaseActivity {
    Context getContext();
}
