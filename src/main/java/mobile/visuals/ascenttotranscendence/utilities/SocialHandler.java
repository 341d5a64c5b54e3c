/*
 * Opens external destinations from an Activity. Each web click method passes a fixed address to
 * goInternet, which starts an ACTION_VIEW intent. email_Click builds an ACTION_SEND message with a
 * preset subject, body and recipient, and shows it through an app chooser.
 */
package mobile.visuals.ascenttotranscendence.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class SocialHandler {
    /**
     * Used as the context for every startActivity call.
     */
    private final Activity activity;

    public SocialHandler(Activity activity) {
        this.activity = activity;
    }

    private void emailIntent() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that handle email messages, and the chooser lets
        // the user pick one.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Transcendence");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to tell you");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@sample-studio.example"});

        activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));
    }

    /**
     * When no installed app can open the address, ActivityNotFoundException is caught and only
     * printed, so the click does nothing.
     */
    private void goInternet(String url) {

        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //***Social*****
    //Google Community
    public void gplus_Click() {
        goInternet("https://community.sample-studio.example/");
    }

    //YouTube
    public void youtube_Click() {
        goInternet("https://videos.sample-studio.example/");
    }

    //Mail
    public void email_Click() {
        emailIntent();
    }

    //Twitter
    public void twitter_Click() {
        goInternet("https://social.sample-studio.example/");
    }

    //Facebook
    public void fb_Click() {
        goInternet("https://page.sample-studio.example/");
    }

    //Browser
    public void browser_Click() {
        goInternet("http://www.sample-studio.example/");
    }


}
