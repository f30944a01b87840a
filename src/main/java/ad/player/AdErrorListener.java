/*
 * Receives ad errors and ad events together with their originating source.
 */
package ad.player;

public interface AdErrorListener {
    void onAdError(AdMediaSource adSource, AdMediaFile ad, Error error);
    void onAdEvent(AdMediaSource adSource, AdEvents adEvent);
}
