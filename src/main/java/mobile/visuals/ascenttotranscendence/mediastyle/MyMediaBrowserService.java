/*
 * Media browser service that exposes no content. onGetRoot returns null, which by the library's
 * contract refuses every client connection, so no client can browse it.
 */
package mobile.visuals.ascenttotranscendence.mediastyle;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

public class MyMediaBrowserService extends MediaBrowserServiceCompat {
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // A null root rejects the connecting client, whatever package or uid it has.
        return null;
    }

    /**
     * Sends no result; because no client is ever given a root, no browse request reaches this
     * method.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }
}
