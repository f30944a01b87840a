/*
 * Wraps the parameters of a play-media-file request as a VastAd so the ad pipeline can treat it
 * like a parsed VAST ad. The constructor copies the URL and media id, converts the duration to
 * seconds and marks the ad playable, and no field changes afterwards. The VAST-only parts (media
 * file, companions, inline ad, tracking, verifications and size) answer null or an empty list.
 * Click-through, click tracking and media type are computed by VastUtils from this object, so they
 * depend on the other getters here.
 */
package ad.media.mediafile;

import com.ad.core.companion.CompanionAdProvider;
import com.adswizz.interactivead.internal.model.PlayMediaFileParams;

import java.util.List;

import ad.manager.VastAd;
import ad.player.AdExtensionType;
import vast.Ad;
import vast.CompanionVast;
import vast.Creative;
import vast.CreativeExtension;
import vast.Impression;
import vast.MediaFile;
import vast.Tracking;
import vast.VastExtension;
import vast.Verification;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PlayMediaFileAdapter implements VastAd {
   /**
    * Seconds, set once in the constructor; e.g. 15000 ms becomes 15.0.
    */
   private final Double duration;
   private final List<CreativeExtension> extensions;
   private final AdExtensionType extension;
   private final List<Impression> impressions;
   private final boolean playable;
   private final String mediaId;
   private final String url;

   @Override
   public Double getSkipOffset() {
      Double duration = this.duration;
      // No skip offset exists here, so parseTimeOffset gets null. When it returns null, percentOf
      // is tried with a null offset and the duration, and the answer is whatever those helpers
      // give for null input.
      Double offset = VastUtils.parseTimeOffset(null);
      return offset == null ? VastUtils.percentOf(null, duration) : offset;
   }

   public PlayMediaFileAdapter(PlayMediaFileParams playMediaFileParams) {
      Intrinsics.checkNotNullParameter(playMediaFileParams, "playMediaFileParams");
      // the params carry the duration in milliseconds
      this.duration = (double)playMediaFileParams.getDurationMillis() / (double)1000;
      this.url = playMediaFileParams.getUrl();
      // getType reports this generic EXTENSION value.
      this.extension = AdExtensionType.EXTENSION;
      this.impressions = CollectionsKt.emptyList();
      this.extensions = CollectionsKt.emptyList();
      this.mediaId = playMediaFileParams.getMediaId();
      // Set to true unconditionally; isPlayable returns it.
      this.playable = true;
   }

   @Override
   public MediaFile getSelectedMediaFile() {
      // No VAST media file exists; the stream location is only available through getCreativeUrl.
      return null;
   }

   @Override
   public String getClickThroughUrl() {
      return VastUtils.getClickThroughUrl(this);
   }

   @Override
   public List<String> getErrorUrls() {
      return CollectionsKt.emptyList();
   }

   @Override
   public boolean isCompanionReady() {
      // Always false, because setCompanionHtml keeps nothing that could form a companion.
      return false;
   }

   @Override
   public boolean isPlayable() {
      return this.playable;
   }

   @Override
   public List<Impression> getImpressions() {
      return CollectionsKt.emptyList();
   }

   @Override
   public String getCompanionResource() {
      return null;
   }

   @Override
   public String getCreativeUrl() {
      return this.url;
   }

   @Override
   public Ad getInlineAd() {
      return null;
   }

   @Override
   public List<CompanionVast> getCompanions() {
      return CollectionsKt.emptyList();
   }

   @Override
   public CompanionVast getSelectedCompanion() {
      return null;
   }

   @Override
   public AdExtensionType getType() {
      return this.extension;
   }

   @Override
   public Creative getMediaCreative() {
      return null;
   }

   @Override
   public Creative getCompanionCreative() {
      return null;
   }

   @Override
   public List<Tracking> getTrackingEvents(Tracking.TrackingEvent type, Tracking.AdMetricType metricType) {
      // Both arguments must be non-null even though the result is always an empty list.
      Intrinsics.checkNotNullParameter(type, "type");
      Intrinsics.checkNotNullParameter(metricType, "metricType");
      return CollectionsKt.emptyList();
   }

   @Override
   public List<Ad> getWrapperAds() {
      return null;
   }

   @Override
   public Ad.AdType getMediaType() {
      return VastUtils.resolveMediaType(this);
   }

   @Override
   public String getAdParameters() {
      // The media id from the params doubles as the adParameters value.
      return this.mediaId;
   }

   @Override
   public CompanionAdProvider getCompanionResourceType() {
      return null;
   }

   @Override
   public void setCompanionHtml(String htmlData) {
      // The HTML is only null-checked and then dropped, so getCompanionResource and
      // isCompanionReady stay unchanged.
      Intrinsics.checkNotNullParameter(htmlData, "htmlData");
   }

   @Override
   public List<Verification> getAdVerifications() {
      return CollectionsKt.emptyList();
   }

   @Override
   public List<String> getClickTrackingUrls() {
      return VastUtils.collectClickTrackingUrls(this);
   }

   @Override
   public Double getDuration() {
      return this.duration;
   }

   @Override
   public Integer getHeight() {
      return null;
   }

   @Override
   public String getId() {
      return null;
   }

   @Override
   public Integer getWidth() {
      return null;
   }
}
