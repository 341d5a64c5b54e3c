/*
 * Base for activities that can take a purchase. It acts as the PurchaseListener that subclasses
 * hand to InappHandler, stores the paid state under PREFERENCE_PAID in the
 * SettingsHandlerA2T.PREFERENCES file, mirrors that state in MainMenuActivity.paid, and opens the
 * main menu once a purchase succeeds.
 */
package mobile.visuals.ascenttotranscendence.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import mobile.visuals.ascenttotranscendence.billing.InappHandler;
import mobile.visuals.ascenttotranscendence.billing.PurchaseListener;
import mobile.visuals.ascenttotranscendence.utilities.IBaseActivity;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

public class InAppActivity extends AppCompatActivity implements PurchaseListener, IBaseActivity {

    /**
     * Public and assigned by subclasses; left null when the user has already paid.
     */
    public InappHandler inappHandler;

    @Override
    public void onPurchasesUpdated(boolean par_value) {
        // Once paid is true, later updates are ignored, so a false result can never turn it back
        // off.
        if (MainMenuActivity.paid) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences(
                SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = prefs.edit();
        // Both true and false are stored, but only true opens the main menu; apply writes
        // asynchronously while the static flag changes at once.
        settingsEditor.putBoolean("PREFERENCE_PAID", par_value);
        settingsEditor.apply();

        MainMenuActivity.paid = par_value;
        if (par_value) {
            if (MainMenuActivity.paid) {
                // return to the main menu

                Intent goBack = new Intent(this, MainMenuActivity.class);
                startActivity(goBack);
            }
        }
    }

    @Override
    public void simulatePurchase() {
        // Gives the same result as onPurchasesUpdated(true) without going through billing.
        if (MainMenuActivity.paid) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences(
                SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = prefs.edit();
        settingsEditor.putBoolean("PREFERENCE_PAID", true);
        settingsEditor.apply();
        MainMenuActivity.paid = true;


        // return to the main menu
        Intent goBack = new Intent(this, MainMenuActivity.class);
        startActivity(goBack);

    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    MainMenuActivity mActivity;
}
