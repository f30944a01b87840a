/*
 * Presents a bundled 30-second silent audio track as a VastAd for voice ads, with a companion that
 * may come from the constructor or be attached later. The constructor looks up the track as a raw
 * resource through the context held by AppContextHolder; without a context or its resources, the
 * creative URL stays null. setCompanionHtml replaces the HTML, resource type, selected companion,
 * creative and ready flag together, so getSkipOffset and the companion getters answer differently
 * after it runs. Click-through, click tracking and media type come from VastUtils reading this
 * object, while tracking, impressions and verifications are always empty.
 */
package ad.media.mediafile;

import android.content.Context;
import android.content.res.Resources;

import com.ad.core.companion.CompanionAdProvider;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.List;

import ad.manager.VastAd;
import ad.player.AdExtensionType;
import context.AppContextHolder;
import vast.Ad;
import vast.VallaNo;
import vast.CompanionVast;
import vast.Creative;
import vast.CreativeExtension;
import vast.Impression;
import vast.Linear;
import vast.MediaFile;
import vast.Tracking;
import vast.VastExtension;
import vast.Verification;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * VastAd backing a voice ad with a bundled 30-second silent track. setCompanionHtml can later
 * attach an HTML companion.
 */
public final class SilenceAdMediaFile implements VastAd {
   /**
    * HTML returned by getCompanionResource; null unless the constructor or setCompanionHtml
    * supplies it.
    */
   private String htmlData;
   private boolean ready;
   /**
    * Read by getSkipOffset for its Linear part and returned by getCompanionCreative.
    */
   private Creative creative;
   private final String url;
   private final boolean playable;
   private CompanionVast companion;
   private final String mediaId;
   private final Double duration;
   private final AdExtensionType extension;
   private CompanionAdProvider companionType;
   private final List<CreativeExtension> extensions;
   private final List<Impression> impressions;
   /**
    * Fixed at construction and required to be non-null.
    */
   private final List<CompanionVast> allCompanions;

   @Override
   public Double getSkipOffset() {
      Creative creative = this.creative;
      Linear linear;
      String skipOffset;
      // A missing creative or Linear leaves the raw offset null, which is still handed to the
      // parsers below.
      if (creative == null || (linear = creative.getLinear()) == null) {
         skipOffset = null;
      } else {
         skipOffset = linear.getSkipoffset();
      }

      Double parsed = VastUtils.parseTimeOffset(skipOffset);
      // When parseTimeOffset cannot read the value, the same raw string is tried by percentOf
      // against the 30-second duration.
      if (parsed == null) {
         String fallbackOffset;
         if (creative != null) {
            Linear fallbackLinear = creative.getLinear();
            if (fallbackLinear != null) {
               fallbackOffset = fallbackLinear.getSkipoffset();
               return VastUtils.percentOf(fallbackOffset, this.duration);
            }
         }

         // There is no Linear to read, so percentOf receives a null offset.
         fallbackOffset = null;
         return VastUtils.percentOf(fallbackOffset, this.duration);
      } else {
         return parsed;
      }
   }

   @Override
   public void setCompanionHtml(String htmlData) {
      Intrinsics.checkNotNullParameter(htmlData, "htmlData");
      this.htmlData = htmlData;
      // Keeps getCompanionResourceType in step with the HTML now returned by getCompanionResource.
      this.companionType = CompanionAdProvider.HTML;
      // A new companion whose only resource is the HTML string; every other argument is null apart
      // from the fixed "default" value.
      CompanionVast htmlCompanion = new CompanionVast(null, null, CollectionsKt.listOf(htmlData), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "default", null);
      this.companion = htmlCompanion;
      List companions = CollectionsKt.listOf(htmlCompanion);
      VallaNo vallaNo = new VallaNo(null, companions, null);
      // Replaces any creative given to the constructor, so getCompanionCreative and getSkipOffset
      // read this one from now on.
      this.creative = new Creative(null, null, null, null, null, null, null, null, vallaNo, null);
      // Set last, once the companion and creative are in place. isCompanionReady reports this flag.
      this.ready = true;
   }

   public SilenceAdMediaFile(String mediaId, String htmlData, CompanionAdProvider companionType, CompanionVast companion, Creative creative, boolean ready, List<CompanionVast> allCompanionsList) {
      // Only the companion list is null-checked; the id, HTML, type, companion and creative may be
      // null.
      Intrinsics.checkNotNullParameter(allCompanionsList, "allCompanionsList");
      this.mediaId = mediaId;
      this.htmlData = htmlData;
      this.companionType = companionType;
      this.companion = companion;
      this.creative = creative;
      this.ready = ready;
      this.allCompanions = allCompanionsList;
      // Fixed at 30 seconds, which is also the base that percentOf uses in getSkipOffset.
      this.duration = 30.0D;
      AppContextHolder appContextHolder = AppContextHolder.INSTANCE;
      Context context = appContextHolder.getContext();
      String silenceUri = null;
      if (context != null) {
         Resources resources = context.getResources();
         if (resources != null) {
            // The context is read a second time for the package name; if that read returns null,
            // getIdentifier is called with a null package.
            Context packageContext = appContextHolder.getContext();
            if (packageContext != null) {
               silenceUri = packageContext.getPackageName();
            }

            // bundled silent audio used as the playable track of a voice ad
            silenceUri = RawResourceDataSource.buildRawResourceUri(resources.getIdentifier("silence_for_30_seconds", "raw", silenceUri)).toString();
         }
      }

      // Null when no context or resources were available, and getCreativeUrl then returns null.
      this.url = silenceUri;
      // Tags this ad for getType as the silence track of a voice ad.
      this.extension = AdExtensionType.SILENCE_EXTENSION_FOR_VOICE_AD;
      this.impressions = CollectionsKt.emptyList();
      this.extensions = CollectionsKt.emptyList();
      // Set to true even when the URL could not be resolved.
      this.playable = true;
   }

   @Override
   public MediaFile getSelectedMediaFile() {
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
      // True once setCompanionHtml has run, or as given to the constructor.
      return this.ready;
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
      // Null until HTML is supplied by the constructor or by setCompanionHtml.
      return this.htmlData;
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
      // The list given at construction, not the one setCompanionHtml builds.
      return this.allCompanions;
   }

   @Override
   public CompanionVast getSelectedCompanion() {
      // The single companion, either the constructor's or the HTML one from setCompanionHtml.
      return this.companion;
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
      // The creative from the constructor, or the one built by setCompanionHtml.
      return this.creative;
   }

   @Override
   public List<Tracking> getTrackingEvents(Tracking.TrackingEvent type, Tracking.AdMetricType metricType) {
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
      return this.mediaId;
   }

   @Override
   public CompanionAdProvider getCompanionResourceType() {
      return this.companionType;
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
