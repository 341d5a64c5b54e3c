/*
 * Hosts the presentation for the Cast library's remote display service: when the library supplies
 * a display, any earlier presentation is dismissed and a new FirstScreenPresentation is shown,
 * which MainMenuView fetches through getmPresentation.
 */
package mobile.visuals.ascenttotranscendence.chromecast;

import android.content.Intent;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public class PresentationService extends CastRemoteDisplayLocalService {
    private FirstScreenPresentation mPresentation;
 
    @Override
    public void onCreatePresentation(Display display) {
    	createPresentation(display);
    }
    
    public FirstScreenPresentation getmPresentation(){
    	return mPresentation;
    }
 
    @Override
    public void onDismissPresentation() {
    	dismissPresentation();
    }
 
    private void dismissPresentation() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }
    
    private void createPresentation(Display display) {
        // Dismissing first keeps at most one presentation; if show fails with
        // InvalidDisplayException, the field is cleared so getmPresentation returns null.
        dismissPresentation();
        mPresentation = new FirstScreenPresentation(this, display);
        try {
        	mPresentation.show();
        } catch (WindowManager.InvalidDisplayException ex) {
            dismissPresentation();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
