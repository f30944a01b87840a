package ad.player;

import java.util.List;

import vast.types.VastErrorCode;
import vast.Tracking;

/**
 * Maps an ad source and media file to the URL lists reported for impressions, clicks, skips,
 * no-ad URLs, tracking events and errors.
 */
public interface TrackingUrlResolver {
    List<String> resolveImpressionUrls(AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveClickUrls(AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveSkipUrls(AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveNoAdUrls(AdMediaSource adSource, String noAdUrl);

    List<String> resolveTrackingUrls(Tracking.TrackingEvent event, AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveErrorUrls(VastErrorCode errorCode, AdMediaSource adSource, AdMediaFile mediaFile);
}
