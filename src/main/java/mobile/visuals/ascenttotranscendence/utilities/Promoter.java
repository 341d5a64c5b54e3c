/*
 * Builds a full-screen alert dialog that advertises one of three offers, picked by setCurrentAd
 * before the dialog is shown. Values 0, 1 and 2 each choose their own layout, message and
 * HTML-formatted title. The positive button starts a purchase through the InAppActivity given by
 * setActivity. It does so only when the app is not already paid and both the activity and its
 * in-app handler exist. The negative button only closes the dialog.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.InAppActivity;
import mobile.visuals.ascenttotranscendence.activities.MainMenuActivity;

public class Promoter extends DialogFragment {
    /**
     * Any value other than 0, 1 or 2 gives a dialog with no view, message or title, only the two
     * buttons.
     */
    @SuppressWarnings("ALL")
    private int currentAd = 0;
    @SuppressWarnings("ALL")
    private InAppActivity activity;

    public void setCurrentAd(int currentAd) {
        this.currentAd = currentAd;
    }

    @SuppressWarnings("ALL")
    public void setActivity(InAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title fullscreen theme makes the dialog fill the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), android.R.style.Theme_NoTitleBar_Fullscreen);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        switch (currentAd) {
            case 0:
                builder.setView(inflater.inflate(R.layout.dialog2, null));
                builder.setMessage(R.string.mic9);
                builder.setTitle(HtmlCompat.fromHtml(getText(R.string.mic7).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                break;
            case 1:
                builder.setView(inflater.inflate(R.layout.dialog3, null));
                builder.setMessage(R.string.sdfwefdsfsdf);
                builder.setTitle(HtmlCompat.fromHtml(getText(R.string.fullc2).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                break;
            case 2:
                builder.setView(inflater.inflate(R.layout.dialog, null));
                builder.setMessage(R.string.edsgesfse);
                builder.setTitle(HtmlCompat.fromHtml(getText(R.string.fullc3).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                break;
        }



        // Each button label is wrapped in a font tag, so it renders in white.
        builder.setPositiveButton(HtmlCompat.fromHtml("<font color='#ffffff'>"+getText(R.string.sdfwedfswf)+"</font>", HtmlCompat.FROM_HTML_MODE_LEGACY),
                        (dialog, id) -> {
                            if(!MainMenuActivity.paid &&
                                    activity != null &&
                                    activity.inappHandler != null){

                                activity.inappHandler.purchaseRequest(activity);
                            }
                        });
        builder.setNegativeButton(HtmlCompat.fromHtml("<font color='#ffffff'>"+getText(R.string.qqq2)+"</font>", HtmlCompat.FROM_HTML_MODE_LEGACY),
                (dialog, id) -> {
                });
        return builder.create();
    }
}
