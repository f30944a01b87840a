/*
 * Receives a URI together with its ad media source and returns a boolean, and is handed skip
 * decisions for a media file.
 */
package app.interactivity;

import android.net.Uri;

import ad.player.AdMediaFile;
import ad.player.AdMediaSource;

public interface SkipHandler {

    boolean handleUri(AdMediaSource adMediaSource, Uri uri);

    void handleSkip(AdMediaSource adMediaSource, AdMediaFile adMediaFile,
                    SkipOption option);

}
