/*
 * Groups an ad's media files and lets callers release the source.
 */
package ad.player;

import java.util.List;

public interface AdMediaSource {
    List<AdMediaFile> getMediaFiles();
    void release();
}
