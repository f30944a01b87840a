package ad.player;

import java.util.List;

import vast.types.VastErrorCode;
import vast.Tracking;

/**
 * Maps an ad source and media file to the URL lists reported for impressions, clicks, errors,
 * verification and tracking events.
 */
public interface TrackingUrlResolver {
    List<String> resolveImpressionUrls(AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveClickUrls(AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveErrorUrls(AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveUrlsById(AdMediaSource adSource, String id);

    List<String> resolveTrackingUrls(Tracking.TrackingEvent event, AdMediaSource adSource, AdMediaFile mediaFile);

    List<String> resolveVerificationUrls(VastErrorCode errorCode, AdMediaSource adSource, AdMediaFile mediaFile);
}
