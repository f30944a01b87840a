/*
 * Builds the playback view of one VAST ad from its inline ad and the wrappers that led to it.
 * Construction first picks one media file from the inline linear creatives, either by a target
 * quality band or by the live connection type. It then picks one companion resource from inline
 * and wrapper creatives by the configured preference, with a general fallback. Both choices land
 * in instance fields that the getters read back, while the list getters merge inline data with
 * each wrapper's data in wrapper order.
 */
package adplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.text.StringsKt;

import vast.Ad;
import vast.AdParameters;
import vast.VallaNo;
import vast.CompanionVast;
import vast.Creative;
import vast.InLine;
import vast.Impression;
import vast.Linear;
import vast.LinearMedia;
import vast.MediaFile;
import vast.StaticResource;
import vast.Tracking;
import vast.VastExtension;
import vast.Verification;
import vast.Wrapper;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import app.notify.NetworkType;
import precache.MediaQuality;
import ad.player.AdExtensionType;
import ad.manager.VastAd;
import context.AppContextHolder;
import permission.PermissionChecker;
import companion.CompanionManager;
import com.ad.core.companion.CompanionAdProvider;

/**
 * Media and companion choices for one inline ad and its wrapper chain. The constructor makes both
 * choices once. The getters then only read the fields it set. After that, only setCompanionHtml and
 * setId change them.
 */
public final class MediaAdData implements VastAd {

    /**
     * Closed bitrate ranges used by pickByQuality: LOW spans 0 to the CEL_2_75G maximum and MEDIUM
     * from there to the CEL_3_5G maximum; a bitrate in neither range is banded HIGH.
     */
    private static final IntRange LOW_QUALITY_RANGE;
    private static final IntRange MEDIUM_QUALITY_RANGE;

    /**
     * Ad identifier from the constructor; setId is the only other writer.
     */
    private String adId;
    /**
     * The inline ad supplies every media candidate, and its creatives come before any wrapper's in
     * each companion search.
     */
    private final Ad inlineAd;
    /**
     * Wrapper ads in the order given; every merged list appends their entries after the inline
     * ad's, in this order.
     */
    private final List<Ad> wrapperAds;

    /**
     * Final and fixed at NORMAL, so getType returns NORMAL for every instance.
     */
    private final AdExtensionType renderMode = AdExtensionType.NORMAL;

    /**
     * selectedFile, selectedCreative and hasMedia are written together by selectMediaFiles: null,
     * null and false until a file is found, then the chosen file, the creative holding it and
     * true.
     */
    private MediaFile selectedFile;
    private Creative selectedCreative;
    private boolean hasMedia;

    /**
     * mediaUrl, duration and apiFramework come from the chosen file and its linear; apiFramework
     * holds the linear's AdParameters value and is what getAdParameters returns.
     */
    private String mediaUrl;
    private Double duration;
    private String apiFramework;

    /**
     * True once a companion resource is chosen, by selectResource or by setCompanionHtml. resource,
     * resourceType, companionAd and companionCreative are set at the same moment.
     */
    private boolean resolved;
    private Creative companionCreative;
    private String resource;
    private CompanionVast companionAd;
    private CompanionAdProvider resourceType;

    /**
     * Target band for pickByQuality; its ordinal also decides, in selectMediaFiles, whether
     * selection goes by band or by connection.
     */
    private MediaQuality targetQuality = MediaQuality.HIGH;

    static {
        // The two ranges share their boundary: a bitrate equal to the CEL_2_75G maximum lies in
        // both, and pickByQuality calls it LOW because LOW is tested first.
        NetworkType networkType = NetworkType.CEL_2_75G;
        LOW_QUALITY_RANGE = new IntRange(0, networkType.getMaxBitrate());
        MEDIUM_QUALITY_RANGE = new IntRange(networkType.getMaxBitrate(), NetworkType.CEL_3_5G.getMaxBitrate());
    }

    /**
     * Chooses the companion resource. Creatives are gathered inline first, then each wrapper's in
     * order, so within one search an inline match beats a wrapper match. Each search stops at its
     * first hit and writes resource, resourceType, companionAd, companionCreative and resolved
     * together; if nothing qualifies, all stay null and resolved stays false.
     */
    private void selectResource() {
        List creatives = new ArrayList();
        InLine inLine = this.inlineAd.getInLine();
        if (inLine != null) {
            List<Creative> inLineCreatives = inLine.getCreatives();
            if (inLineCreatives != null) {
                creatives.addAll(inLineCreatives);
            }
        }
        Iterator<Ad> it = this.wrapperAds.iterator();
        while (it.hasNext()) {
            Wrapper wrapper = it.next().getWrapper();
            if (wrapper != null) {
                List<Creative> wrapperCreatives = wrapper.getCreatives();
                if (wrapperCreatives != null) {
                    creatives.addAll(wrapperCreatives);
                }
            }
        }
        // ordinal 1 prefers static, 2 HTML and 3 iframe resources; anything else falls through to the general search
        int preferredType = CompanionManager.INSTANCE.getController().getOptions().getPreferredResourceType().ordinal();
        if (preferredType == 1) {
            Iterator creativeIterator = creatives.iterator();
            do {
                if (!creativeIterator.hasNext()) {
                    break;
                }
                Creative creative = (Creative) creativeIterator.next();
                // Creatives without a VallaNo or companion list are skipped; only companions
                // inside a VallaNo are searched.
                VallaNo vallaNo = creative.getVallaNo();
                if (vallaNo != null) {
                    List<CompanionVast> companionList = vallaNo.getCompanionList();
                    if (companionList != null) {
                        Iterator<CompanionVast> companionIterator = companionList.iterator();
                        do {
                            if (!companionIterator.hasNext()) {
                                break;
                            }
                            CompanionVast companion = companionIterator.next();
                            List<StaticResource> staticResources = companion.getStaticResources();
                            if (staticResources != null) {
                                // Static values count only when non-null and accepted by
                                // isSupportedUrl; an exception thrown by the check is swallowed
                                // and the next value is tried.
                                for (StaticResource staticResource : staticResources) {
                                    String value = staticResource.getValue();
                                    if (value != null) {
                                        try {
                                            if (isSupportedUrl(value)) {
                                                this.resource = value;
                                                this.resourceType = CompanionAdProvider.STATIC;
                                                this.companionAd = companion;
                                                this.companionCreative = creative;
                                                this.resolved = true;
                                                // This break leaves only the resource loop; the
                                                // enclosing do-while conditions on resolved then end
                                                // the companion and creative loops.
                                                break;
                                            }
                                        } catch (Exception unused) {
                                        }
                                    }
                                }
                            }
                        } while (!this.resolved);
                    }
                }
            } while (!this.resolved);
        } else if (preferredType == 2) {
            Iterator creativeIterator = creatives.iterator();
            do {
                if (!creativeIterator.hasNext()) {
                    break;
                }
                Creative creative = (Creative) creativeIterator.next();
                VallaNo vallaNo = creative.getVallaNo();
                if (vallaNo != null) {
                    List<CompanionVast> companionList = vallaNo.getCompanionList();
                    if (companionList != null) {
                        for (CompanionVast companion : companionList) {
                            // The first HTML match is kept, as in the other branches.
                            if (this.resolved) {
                                break;
                            }
                            List<String> htmlResources = companion.getHtmlResources();
                            if (htmlResources != null) {
                                for (String html : htmlResources) {
                                    // Empty HTML strings are passed over; the first non-empty one
                                    // in list order is taken.
                                    if (html.length() > 0) {
                                        this.resource = html;
                                        this.resourceType = CompanionAdProvider.HTML;
                                        this.companionAd = companion;
                                        this.companionCreative = creative;
                                        this.resolved = true;
                                        break;
                                    }
                                    if (this.resolved) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } while (!this.resolved);
        } else if (preferredType == 3) {
            Iterator creativeIterator = creatives.iterator();
            do {
                if (!creativeIterator.hasNext()) {
                    break;
                }
                Creative creative = (Creative) creativeIterator.next();
                VallaNo vallaNo = creative.getVallaNo();
                if (vallaNo != null) {
                    List<CompanionVast> companionList = vallaNo.getCompanionList();
                    if (companionList != null) {
                        Iterator<CompanionVast> companionIterator = companionList.iterator();
                        do {
                            if (!companionIterator.hasNext()) {
                                break;
                            }
                            CompanionVast companion = companionIterator.next();
                            List<String> iFrameResources = companion.getIFrameResources();
                            if (iFrameResources != null) {
                                for (String iframe : iFrameResources) {
                                    // Same rule as the HTML branch: the first non-empty iframe
                                    // string wins.
                                    if (iframe.length() > 0) {
                                        this.resource = iframe;
                                        this.resourceType = CompanionAdProvider.IFRAME;
                                        this.companionAd = companion;
                                        this.companionCreative = creative;
                                        this.resolved = true;
                                        break;
                                    }
                                }
                            }
                        } while (!this.resolved);
                    }
                }
            } while (!this.resolved);
        }
        // Runs when the preferred search found nothing, or when the preference ordinal is 0 or
        // above 3 so no preferred branch ran.
        if (!this.resolved) {
            // take the first usable resource: HTML, then iframe, then static
            Iterator creativeIterator = creatives.iterator();
            do {
                if (!creativeIterator.hasNext()) {
                    // Returning here leaves every companion field as it was, null, so
                    // isCompanionReady stays false.
                    return;
                }
                Creative creative = (Creative) creativeIterator.next();
                VallaNo vallaNo = creative.getVallaNo();
                if (vallaNo != null) {
                    List<CompanionVast> companionList = vallaNo.getCompanionList();
                    if (companionList != null) {
                        Iterator<CompanionVast> companionIterator = companionList.iterator();
                        do {
                            if (!companionIterator.hasNext()) {
                                break;
                            }
                            // The kind order applies per companion, not across all companions: if
                            // an earlier companion has only a supported static URL and a later one
                            // has HTML, the static URL wins.
                            CompanionVast companion = companionIterator.next();
                            List<String> htmlResources = companion.getHtmlResources();
                            if (htmlResources != null) {
                                for (String html : htmlResources) {
                                    if (html.length() > 0) {
                                        this.resource = html;
                                        this.resourceType = CompanionAdProvider.HTML;
                                        this.companionAd = companion;
                                        this.companionCreative = creative;
                                        this.resolved = true;
                                        break;
                                    }
                                }
                            }
                            // Checked between resource kinds so a match stops the scan before a
                            // lower-ranked kind of the same companion can overwrite it.
                            if (this.resolved) {
                                break;
                            }
                            List<String> iFrameResources = companion.getIFrameResources();
                            if (iFrameResources != null) {
                                for (String iframe : iFrameResources) {
                                    if (iframe.length() > 0) {
                                        this.resource = iframe;
                                        this.resourceType = CompanionAdProvider.IFRAME;
                                        this.companionAd = companion;
                                        this.companionCreative = creative;
                                        this.resolved = true;
                                        break;
                                    }
                                }
                            }
                            if (this.resolved) {
                                break;
                            }
                            List<StaticResource> staticResources = companion.getStaticResources();
                            if (staticResources != null) {
                                for (StaticResource staticResource : staticResources) {
                                    String value = staticResource.getValue();
                                    if (value != null) {
                                        try {
                                            if (isSupportedUrl(value)) {
                                                this.resource = value;
                                                this.resourceType = CompanionAdProvider.STATIC;
                                                this.companionAd = companion;
                                                this.companionCreative = creative;
                                                this.resolved = true;
                                                break;
                                            }
                                        } catch (Exception unused) {
                                        }
                                    }
                                }
                            }
                        } while (!this.resolved);
                    }
                }
            } while (!this.resolved);
        }
    }

    /**
     * Takes the first file, in highest-bitrate-first order, whose bitrate is at or below the
     * network maximum. A missing bitrate counts as 0, so it fits any non-negative maximum.
     * Example: bitrates 3000, 1200 and 600 with a maximum of 1500 give 1200. When none fits, the
     * result comes from the last file of the ordered list.
     */
    private final MediaFile pickByBitrate(List<MediaFile> list, NetworkType networkType) {
        // Files are ordered by BitrateComparator, so the first one that fits is the highest
        // bitrate not above the network maximum.
        int bitrateValue;
        Object found;
        List sortedFiles = CollectionsKt.sortedWith(list, BitrateComparator.INSTANCE);
        Iterator it = sortedFiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            Object next = it.next();
            Integer bitrate = ((MediaFile) next).getBitrate();
            if (bitrate != null) {
                bitrateValue = bitrate.intValue();
            } else {
                bitrateValue = 0;
            }
            // At or below, so a bitrate exactly at the maximum is accepted.
            if (bitrateValue <= networkType.getMaxBitrate()) {
                found = next;
                break;
            }
        }
        MediaFile mediaFile = (MediaFile) found;
        if (mediaFile == null) {
            // Reached only when every file exceeds the maximum; the last of the highest-first list
            // is the lowest bitrate, so 3000 and 2000 against a maximum of 1500 give 2000. An
            // empty input yields null.
            return (MediaFile) CollectionsKt.lastOrNull(sortedFiles);
        }
        return mediaFile;
    }

    /**
     * Like pickByBitrate, but files are ordered by smaller side, largest first, ties going to the
     * higher bitrate. Example: 1920x1080 at 4000 and 1280x720 at 1500 with a maximum of 2000 give
     * the 720 file. When none fits, the last in that order, the smallest-sided one, is returned;
     * an empty list gives null.
     */
    private final MediaFile pickByMinDimension(List<MediaFile> list, NetworkType networkType) {
        int bitrateValue;
        Object found;
        List sortedFiles = CollectionsKt.sortedWith(list, MinDimensionComparator.INSTANCE);
        Iterator it = sortedFiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            Object next = it.next();
            Integer bitrate = ((MediaFile) next).getBitrate();
            if (bitrate != null) {
                bitrateValue = bitrate.intValue();
            } else {
                bitrateValue = 0;
            }
            // Only the bitrate is checked here; the caller has already filtered these files by
            // size.
            if (bitrateValue <= networkType.getMaxBitrate()) {
                found = next;
                break;
            }
        }
        MediaFile mediaFile = (MediaFile) found;
        if (mediaFile == null) {
            return (MediaFile) CollectionsKt.lastOrNull(sortedFiles);
        }
        return mediaFile;
    }

    /**
     * Walks files from the highest bitrate down and returns the first whose band equals
     * targetQuality, which is the highest bitrate inside the target band. A missing bitrate counts
     * as 0 and is banded as such. If no file matches, the result is the first file of the input
     * list in its original order.
     */
    private final MediaFile pickByQuality(List<MediaFile> list) {
        int bitrateValue;
        MediaQuality mediaQuality;
        // sortedWith sorts a new list, so list keeps its original order, which the fallback below
        // relies on.
        for (Object next : CollectionsKt.sortedWith(list, AssetBitrateComparator.INSTANCE)) {
            MediaFile mediaFile = (MediaFile) next;
            Integer bitrate = mediaFile.getBitrate();
            if (bitrate != null) {
                bitrateValue = bitrate.intValue();
            } else {
                bitrateValue = 0;
            }
            if (LOW_QUALITY_RANGE.contains(bitrateValue)) {
                mediaQuality = MediaQuality.LOW;
            } else if (MEDIUM_QUALITY_RANGE.contains(bitrateValue)) {
                mediaQuality = MediaQuality.MEDIUM;
            } else {
                mediaQuality = MediaQuality.HIGH;
            }
            if (mediaQuality == this.targetQuality) {
                return mediaFile;
            }
        }
        // No band match: the first file as given, not the highest bitrate; null only for an empty
        // list.
        return (MediaFile) CollectionsKt.firstOrNull(list);
    }

    /**
     * True when str begins with the path of the app's private files directory, compared
     * case-sensitively; without a context it is always false.
     */
    private final boolean isInternalFile(String str) {
        Context context = AppContextHolder.INSTANCE.getContext();
        if (context != null) {
            File filesDir = context.getFilesDir();
            String path = filesDir.getPath();
            if (StringsKt.startsWith(str, path, false)) {
                return true;
            }
        }
        return false;
    }

    private final boolean isSupportedUrl(String str) {
        if (Patterns.WEB_URL.matcher(str).matches() || StringsKt.startsWith(str, "rawresource://", false) || isInternalFile(str)) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the media file. The fields are cleared first, so an early return leaves the ad
     * unplayable with null media details. Only files from linears that declare a duration are
     * candidates, and of those only files whose value passes isSupportedUrl stay.
     */
    private final void selectMediaFiles() {
        this.duration = null;
        this.mediaUrl = null;
        this.apiFramework = null;
        this.selectedFile = null;
        this.selectedCreative = null;
        this.hasMedia = false;
        InLine inLine = this.inlineAd.getInLine();
        if (inLine != null) {
            List<Creative> creatives = inLine.getCreatives();
            if (creatives != null) {
                ArrayList mediaFileLists = new ArrayList();
                for (Creative creative : creatives) {
                    Linear linear = creative.getLinear();
                    List<MediaFile> mediaFiles = null;
                    // only linears with a duration take part
                    if (linear != null && linear.getDuration() != null) {
                        Linear sameLinear = creative.getLinear();
                        if (sameLinear != null) {
                            LinearMedia linearMedia = sameLinear.getMediaFiles();
                            if (linearMedia != null) {
                                mediaFiles = linearMedia.getMediaFileList();
                            }
                        }
                    }
                    if (mediaFiles != null) {
                        mediaFileLists.add(mediaFiles);
                    }
                }
                // flatten keeps creative order, then file order within each creative; the stable
                // sorts in the pickers and pickByQuality's fallback both follow this order.
                List list = CollectionsKt.flatten(mediaFileLists);
                ArrayList<MediaFile> playableFiles = new ArrayList<>();
                for (Object next : list) {
                    MediaFile mediaFile = (MediaFile) next;
                    if (isSupportedUrl(mediaFile.getValue())) {
                        playableFiles.add(mediaFile);
                    }
                }
                // Nothing playable: return with the cleared fields, so isPlayable is false and
                // getCreativeUrl returns null.
                if (playableFiles.size() == 0) {
                    return;
                }
                MediaFile pickedFile;
                // ordinal 3 selects by the current connection instead of the target quality
                if (this.targetQuality.ordinal() != 3) {
                    pickedFile = pickByQuality(playableFiles);
                } else {
                    Context context = AppContextHolder.INSTANCE.getContext();
                    // UNKNOWN stays when there is no context, no connectivity service, no
                    // capabilities, or a network that is neither Wi-Fi nor cellular.
                    NetworkType networkType = NetworkType.UNKNOWN;
                    if (context != null) {
                        Object systemService = context.getSystemService("connectivity");
                        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager
                                ? (ConnectivityManager) systemService : null;
                        if (connectivityManager != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                            // Wi-Fi is tested before cellular, so a network reporting both
                            // transports is treated as WIFI.
                            if (capabilities != null) {
                                // transport 1 is Wi-Fi, transport 0 is cellular
                                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                    networkType = NetworkType.WIFI;
                                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    // The generation is read only on API level N or later with
                                    // READ_PHONE_STATE granted; otherwise the connection is plain
                                    // CELLULAR.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            && PermissionChecker.INSTANCE.checkPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                                        Object phoneService = context.getSystemService("phone");
                                        TelephonyManager telephonyManager = phoneService instanceof TelephonyManager
                                                ? (TelephonyManager) phoneService : null;
                                        Integer dataNetworkType = telephonyManager != null
                                                ? Integer.valueOf(telephonyManager.getDataNetworkType()) : null;
                                        // TelephonyManager network type codes
                                        if (dataNetworkType == null) {
                                            // Reached only when the telephony service is missing.
                                            networkType = NetworkType.CELLULAR;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_GSM || dataNetworkType == TelephonyManager.NETWORK_TYPE_CDMA) {
                                            networkType = NetworkType.CEL_2G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_GPRS || dataNetworkType == TelephonyManager.NETWORK_TYPE_1xRTT || dataNetworkType == TelephonyManager.NETWORK_TYPE_IDEN) {
                                            networkType = NetworkType.CEL_2_5G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                                            networkType = NetworkType.CEL_2_75G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_UMTS || dataNetworkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                                            networkType = NetworkType.CEL_3G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || dataNetworkType == TelephonyManager.NETWORK_TYPE_HSDPA || dataNetworkType == TelephonyManager.NETWORK_TYPE_HSPA) {
                                            networkType = NetworkType.CEL_3_5G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                                            networkType = NetworkType.CEL_3_55G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                                            networkType = NetworkType.CEL_3_6G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                                            networkType = NetworkType.CEL_3_75G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_LTE) {
                                            networkType = NetworkType.CEL_4G;
                                        } else if (dataNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                                            networkType = NetworkType.CEL_5G;
                                        } else {
                                            // Codes not listed above fall back to plain CELLULAR.
                                            networkType = NetworkType.CELLULAR;
                                        }
                                    } else {
                                        networkType = NetworkType.CELLULAR;
                                    }
                                }
                            }
                        }
                    }
                    String str2 = "AdDataImpl::selectMediaFileByInternetConnectionType: internetConnectionType = " + networkType;
                    System.out.println((Object) str2);
                    // Keeps files whose smaller side is positive and no larger than the network's
                    // maximum dimension; a file missing width or height has a smaller side of 0
                    // and is dropped. Example: 1280x720 has smaller side 720 and stays only if the
                    // maximum is at least 720.
                    ArrayList<MediaFile> fittingFiles = new ArrayList<>();
                    for (MediaFile candidate : playableFiles) {
                        Integer width = candidate.getWidth();
                        int widthValue = width != null ? width.intValue() : 0;
                        Integer height = candidate.getHeight();
                        int min = Math.min(widthValue, height != null ? height.intValue() : 0);
                        if (min > 0 && min <= networkType.getMaxDimension()) {
                            fittingFiles.add(candidate);
                        }
                    }
                    // When at least one file fits by size, pickByMinDimension still applies its
                    // bitrate check to those files; only when none fits does pickByBitrate look at
                    // every playable file.
                    if (fittingFiles.size() > 0) {
                        pickedFile = pickByMinDimension(fittingFiles, networkType);
                    } else {
                        pickedFile = pickByBitrate(playableFiles, networkType);
                    }
                }
                // The pickers return a MediaFile without its creative, so the inline creatives are
                // searched again for an equal file to recover the linear's duration and ad
                // parameters. Intrinsics.areEqual uses equals, so the first creative holding an
                // equal file wins, even if the picked instance sits in a later one.
                if (pickedFile != null) {
                    InLine inLine2 = this.inlineAd.getInLine();
                    if (inLine2 != null) {
                        List<Creative> creatives2 = inLine2.getCreatives();
                        if (creatives2 != null) {
                            Iterator<Creative> it = creatives2.iterator();
                            do {
                                if (!it.hasNext()) {
                                    break;
                                }
                                Creative creative = it.next();
                                Linear linear = creative.getLinear();
                                if (linear != null) {
                                    LinearMedia linearMedia = linear.getMediaFiles();
                                    if (linearMedia != null) {
                                        List<MediaFile> mediaFiles = linearMedia.getMediaFileList();
                                        if (mediaFiles != null) {
                                            for (MediaFile mediaFile : mediaFiles) {
                                                if (Intrinsics.areEqual(mediaFile, pickedFile)) {
                                                    this.duration = linear.getDuration();
                                                    this.mediaUrl = mediaFile.getValue();
                                                    AdParameters adParameters = linear.getAdParameters();
                                                    this.apiFramework = adParameters != null ? adParameters.getValue() : null;
                                                    this.selectedFile = mediaFile;
                                                    this.selectedCreative = creative;
                                                    this.hasMedia = true;
                                                    // Leaves the file loop; the do-while then stops the
                                                    // creative loop because hasMedia is now true.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } while (!this.hasMedia);
                        }
                    }
                }
                // Runs only if no equal file was found: takes the first supported file, in
                // creative order, from a linear with a duration. An exception from the check or
                // the duration read skips that file instead of aborting selection.
                if (!this.hasMedia) {
                    InLine inLine3 = this.inlineAd.getInLine();
                    if (inLine3 != null) {
                        List<Creative> creatives3 = inLine3.getCreatives();
                        if (creatives3 != null) {
                            Iterator<Creative> it = creatives3.iterator();
                            do {
                                if (!it.hasNext()) {
                                    break;
                                }
                                Creative creative = it.next();
                                Linear linear = creative.getLinear();
                                if (linear != null) {
                                    LinearMedia linearMedia = linear.getMediaFiles();
                                    if (linearMedia != null) {
                                        List<MediaFile> mediaFiles = linearMedia.getMediaFileList();
                                        if (mediaFiles != null) {
                                            for (MediaFile mediaFile : mediaFiles) {
                                                try {
                                                    // isSupportedUrl is checked again because this loop
                                                    // reads every file of every linear, not the filtered
                                                    // candidates.
                                                    if (isSupportedUrl(mediaFile.getValue())) {
                                                        Double linearDuration = linear.getDuration();
                                                        if (linearDuration != null) {
                                                            this.duration = linearDuration.doubleValue();
                                                            this.mediaUrl = mediaFile.getValue();
                                                            AdParameters adParameters = linear.getAdParameters();
                                                            this.apiFramework = adParameters != null ? adParameters.getValue() : null;
                                                            this.selectedFile = mediaFile;
                                                            this.selectedCreative = creative;
                                                            this.hasMedia = true;
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception unused) {
                                                }
                                            }
                                        }
                                    }
                                }
                            } while (!this.hasMedia);
                        }
                    }
                }
                // Logged only when at least one playable file existed, after both searches.
                System.out.println((Object) ("AdDataImpl::selectMediaUrlByAssetQuality: mediaUrlString = " + this.mediaUrl));
            }
        }
    }

    /**
     * Error URLs of the inline ad, then of each wrapper in list order; duplicates are kept and the
     * result is a new list.
     */
    @Override
    public List<String> getErrorUrls() {
        List urls = new ArrayList();
        InLine inLine = this.inlineAd.getInLine();
        if (inLine != null) {
            List<String> errors = inLine.getErrors();
            if (errors != null) {
                urls.addAll(errors);
            }
        }
        Iterator<Ad> it = this.wrapperAds.iterator();
        while (it.hasNext()) {
            Wrapper wrapper = it.next().getWrapper();
            if (wrapper != null) {
                List<String> errors = wrapper.getErrors();
                if (errors != null) {
                    urls.addAll(errors);
                }
            }
        }
        return CollectionsKt.toList(urls);
    }

    @Override
    public List<String> getClickTrackingUrls() {
        return VastAd.VastUtils.collectClickTrackingUrls(this);
    }

    /**
     * Creative holding the chosen media file; null when selectMediaFiles found none.
     */
    @Override
    public Creative getMediaCreative() {
        return this.selectedCreative;
    }

    @Override
    public Ad getInlineAd() {
        return this.inlineAd;
    }

    /**
     * Returns the stored list itself, so later changes to it show up in the list getters but not
     * in the choices made at construction.
     */
    @Override
    public List<Ad> getWrapperAds() {
        return this.wrapperAds;
    }

    @Override
    public MediaFile getSelectedMediaFile() {
        return this.selectedFile;
    }

    /**
     * Returns the companion picked by selectResource or built by setCompanionHtml; null when none.
     */
    @Override
    public CompanionVast getSelectedCompanion() {
        return this.companionAd;
    }

    /**
     * Every companion of the inline ad and the wrappers, with the chosen one added last. The
     * LinkedHashSet keeps first-seen order and drops entries equal to earlier ones. So the chosen
     * companion adds an entry only when it was not collected already, as with one built by
     * setCompanionHtml.
     */
    @Override
    public List<CompanionVast> getCompanions() {
        // Inline companions go in first, then each wrapper's, so where equal companions repeat,
        // the earliest position is kept.
        Set set = new LinkedHashSet();
        InLine inLine = this.inlineAd.getInLine();
        if (inLine != null) {
            List<Creative> creatives = inLine.getCreatives();
            if (creatives != null) {
                for (Creative creative : creatives) {
                    VallaNo vallaNo = creative.getVallaNo();
                    if (vallaNo != null) {
                        List<CompanionVast> companionList = vallaNo.getCompanionList();
                        if (companionList != null) {
                            set.addAll(companionList);
                        }
                    }
                }
            }
        }
        Iterator<Ad> it = this.wrapperAds.iterator();
        while (it.hasNext()) {
            Wrapper wrapper = it.next().getWrapper();
            if (wrapper != null) {
                List<Creative> creatives = wrapper.getCreatives();
                if (creatives != null) {
                    for (Creative creative : creatives) {
                        VallaNo vallaNo = creative.getVallaNo();
                        if (vallaNo != null) {
                            List<CompanionVast> companionList = vallaNo.getCompanionList();
                            if (companionList != null) {
                                set.addAll(companionList);
                            }
                        }
                    }
                }
            }
        }
        CompanionVast companionVast = this.companionAd;
        if (companionVast != null) {
            set.add(companionVast);
        }
        return CollectionsKt.toList(set);
    }

    /**
     * STATIC, HTML or IFRAME after a selection, HTML after setCompanionHtml, null otherwise.
     */
    @Override
    public CompanionAdProvider getCompanionResourceType() {
        return this.resourceType;
    }

    @Override
    public Ad.AdType getMediaType() {
        return VastAd.VastUtils.resolveMediaType(this);
    }

    /**
     * Order of the result: the inline ad's own verifications, then those from its extensions, then
     * for each wrapper in order its own verifications followed by its extensions'. Nothing is
     * deduplicated.
     */
    @Override
    public List<Verification> getAdVerifications() {
        ArrayList verifications = new ArrayList();
        InLine inLine = this.inlineAd.getInLine();
        if (inLine != null) {
            List<Verification> adVerifications = inLine.getAdVerifications();
            if (adVerifications != null) {
                verifications.addAll(adVerifications);
            }
        }
        InLine inLine2 = this.inlineAd.getInLine();
        if (inLine2 != null) {
            List<VastExtension> extensions = inLine2.getExtensions();
            if (extensions != null) {
                for (VastExtension extension : extensions) {
                    List<Verification> adVerifications2 = extension.getAdVerifications();
                    if (adVerifications2 != null) {
                        verifications.addAll(adVerifications2);
                    }
                }
            }
        }
        Collection wrapperVerificationLists = new ArrayList();
        for (Ad wrapperAd : this.wrapperAds) {
            ArrayList wrapperVerifications = new ArrayList();
            Wrapper wrapper = wrapperAd.getWrapper();
            if (wrapper != null) {
                List<Verification> adVerifications3 = wrapper.getAdVerifications();
                if (adVerifications3 != null) {
                    wrapperVerifications.addAll(adVerifications3);
                }
            }
            Wrapper wrapper2 = wrapperAd.getWrapper();
            if (wrapper2 != null) {
                List<VastExtension> extensions2 = wrapper2.getExtensions();
                if (extensions2 != null) {
                    Collection extensionVerifications = new ArrayList();
                    for (VastExtension extension : extensions2) {
                        List<Verification> adVerifications4 = extension.getAdVerifications();
                        if (adVerifications4 != null) {
                            extensionVerifications.add(adVerifications4);
                        }
                    }
                    wrapperVerifications.addAll(CollectionsKt.flatten(extensionVerifications));
                }
            }
            if (wrapperVerifications.size() != 0) {
                wrapperVerificationLists.add(wrapperVerifications);
            }
        }
        // All wrapper groups are appended after the inline entries in one step.
        verifications.addAll(CollectionsKt.flatten(wrapperVerificationLists));
        return verifications;
    }

    @Override
    public String getClickThroughUrl() {
        return VastAd.VastUtils.getClickThroughUrl(this);
    }

    /**
     * Value of the chosen media file, or null when none was chosen.
     */
    @Override
    public String getCreativeUrl() {
        return this.mediaUrl;
    }

    /**
     * Metric ordinal 0 reads the linear tracking of the chosen creative and its wrapper
     * counterparts. Ordinal 2 reads the chosen companion's tracking. Every other ordinal returns
     * CollectionsKt.emptyList(). Entries are kept only when their event matches trackingEvent.toStringValue().
     */
    @Override
    public List<Tracking> getTrackingEvents(Tracking.TrackingEvent trackingEvent, Tracking.AdMetricType adMetricType) {
        int ordinal = adMetricType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                return CollectionsKt.emptyList();
            }
            CompanionVast companionVast = this.companionAd;
            if (companionVast != null) {
                // A companion without a tracking list yields an empty list, not null.
                List<Tracking> trackingEvents = companionVast.getTrackingEvents();
                List list;
                if (trackingEvents != null) {
                    list = new ArrayList();
                    for (Tracking tracking : trackingEvents) {
                        if (Intrinsics.areEqual(tracking.getEvent(), trackingEvent.toStringValue())) {
                            list.add(tracking);
                        }
                    }
                } else {
                    list = CollectionsKt.emptyList();
                }
                return list;
            }
            return CollectionsKt.emptyList();
        }
        // Without a chosen media creative, as when nothing was playable, linear metrics have no
        // tracking and the result is empty.
        Creative creative = this.selectedCreative;
        if (creative != null) {
            // the wrapper creative matching the selected one by sequence, or the unsequenced linear one
            ArrayList wrapperCreatives = new ArrayList();
            // Each wrapper contributes at most its first matching creative. Example: the chosen
            // creative has sequence 2 and a wrapper's creatives have sequences 1 and 2, so the
            // second is used; a wrapper with no match adds nothing.
            for (Ad wrapperAd : this.wrapperAds) {
                Integer sequence = creative.getSequence();
                Wrapper wrapper = wrapperAd.getWrapper();
                Creative matching = null;
                List<Creative> candidates = wrapper != null ? wrapper.getCreatives() : null;
                if (candidates != null) {
                    for (Creative candidate : candidates) {
                        boolean matches;
                        if (sequence != null) {
                            matches = Intrinsics.areEqual(candidate.getSequence(), sequence);
                        } else {
                            matches = candidate.getLinear() != null && candidate.getSequence() == null;
                        }
                        if (matches) {
                            matching = candidate;
                            break;
                        }
                    }
                }
                if (matching != null) {
                    wrapperCreatives.add(matching);
                }
            }
            Collection wrapperTrackingLists = new ArrayList();
            // Wrapper creatives without a linear or without tracking add nothing; the rest add
            // only entries for the requested event.
            for (Object next : wrapperCreatives) {
                Linear wrapperLinear = ((Creative) next).getLinear();
                List<Tracking> trackings = wrapperLinear != null ? wrapperLinear.getTrackingEvents() : null;
                if (trackings != null) {
                    Collection filtered = new ArrayList();
                    for (Tracking tracking : trackings) {
                        if (Intrinsics.areEqual(tracking.getEvent(), trackingEvent.toStringValue())) {
                            filtered.add(tracking);
                        }
                    }
                    wrapperTrackingLists.add(filtered);
                }
            }
            List wrapperTrackings = CollectionsKt.flatten(wrapperTrackingLists);
            ArrayList linearTrackings = null;
            Linear linear = creative.getLinear();
            if (linear != null) {
                List<Tracking> trackings = linear.getTrackingEvents();
                if (trackings != null) {
                    linearTrackings = new ArrayList();
                    for (Tracking tracking : trackings) {
                        if (Intrinsics.areEqual(tracking.getEvent(), trackingEvent.toStringValue())) {
                            linearTrackings.add(tracking);
                        }
                    }
                }
            }
            // The chosen creative's own entries come first, then the wrappers' in wrapper order.
            List list = new ArrayList();
            if (linearTrackings != null) {
                list.addAll(linearTrackings);
            }
            list.addAll(wrapperTrackings);
            return list;
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Inline impressions first, then each wrapper's in list order; duplicates are kept.
     */
    @Override
    public List<Impression> getImpressions() {
        ArrayList result = new ArrayList();
        InLine inLine = this.inlineAd.getInLine();
        if (inLine != null) {
            List<Impression> impressions = inLine.getImpressions();
            if (impressions != null) {
                result.addAll(impressions);
            }
        }
        Collection wrapperImpressions = new ArrayList();
        for (Ad wrapperAd : this.wrapperAds) {
            Wrapper wrapper = wrapperAd.getWrapper();
            List<Impression> impressions;
            if (wrapper != null) {
                impressions = wrapper.getImpressions();
            } else {
                impressions = null;
            }
            if (impressions != null) {
                wrapperImpressions.add(impressions);
            }
        }
        result.addAll(CollectionsKt.flatten(wrapperImpressions));
        return result;
    }

    /**
     * Creative of the chosen companion, from selection or the one built by setCompanionHtml.
     */
    @Override
    public Creative getCompanionCreative() {
        return this.companionCreative;
    }

    /**
     * Returns the AdParameters value of the chosen linear, stored in apiFramework by
     * selectMediaFiles; null without media or parameters.
     */
    @Override
    public String getAdParameters() {
        return this.apiFramework;
    }

    /**
     * The chosen companion resource. This is a supported URL for STATIC, the raw non-empty string
     * for HTML or IFRAME, or the string passed to setCompanionHtml.
     */
    @Override
    public String getCompanionResource() {
        return this.resource;
    }

    @Override
    public String getId() {
        return this.adId;
    }

    /**
     * Width of the chosen media file; null with no choice or no width.
     */
    @Override
    public Integer getWidth() {
        MediaFile mediaFile = this.selectedFile;
        if (mediaFile != null) {
            return mediaFile.getWidth();
        }
        return null;
    }

    /**
     * Height of the chosen media file; null with no choice or no height.
     */
    @Override
    public Integer getHeight() {
        MediaFile mediaFile = this.selectedFile;
        if (mediaFile != null) {
            return mediaFile.getHeight();
        }
        return null;
    }

    /**
     * Reads the chosen linear's skipoffset and returns parseTimeOffset's result when it is
     * non-null. Otherwise the same string is read again and passed with the duration to percentOf,
     * whose result is returned; with no chosen creative or linear both helpers get null.
     */
    @Override
    public Double getSkipOffset() {
        Creative creative = this.selectedCreative;
        Double duration2 = getDuration();
        String skipOffset = null;
        Linear linear;
        String offset;
        if (creative != null && (linear = creative.getLinear()) != null) {
            offset = linear.getSkipoffset();
        } else {
            offset = null;
        }
        Double parseTimeOffset = VastAd.VastUtils.parseTimeOffset(offset);
        if (parseTimeOffset == null) {
            if (creative != null) {
                Linear linear2 = creative.getLinear();
                if (linear2 != null) {
                    skipOffset = linear2.getSkipoffset();
                }
            }
            return VastAd.VastUtils.percentOf(skipOffset, duration2);
        }
        return parseTimeOffset;
    }

    /**
     * Duration of the linear that holds the chosen file; null when nothing is playable.
     */
    @Override
    public Double getDuration() {
        return this.duration;
    }

    @Override
    public AdExtensionType getType() {
        return this.renderMode;
    }

    /**
     * True only after selectMediaFiles found and stored a media file; setCompanionHtml does not
     * affect it.
     */
    @Override
    public boolean isPlayable() {
        return this.hasMedia;
    }

    /**
     * True once a companion resource is set, either by selection or by setCompanionHtml.
     */
    @Override
    public boolean isCompanionReady() {
        return this.resolved;
    }

    /**
     * Replaces any chosen companion with one built around html as its only HTML resource, inside a
     * new creative, and marks the resource as resolved. The media file choice is left unchanged.
     */
    @Override
    public void setCompanionHtml(String html) {
        this.resource = html;
        this.resourceType = CompanionAdProvider.HTML;
        // html becomes the single entry of the new companion's HTML resource list.
        CompanionVast companionVast = new CompanionVast(null, null, CollectionsKt.mutableListOf(new String[]{html}), null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, "default", null);
        this.companionAd = companionVast;
        // The new creative wraps the new companion in a one-element list, so getCompanionCreative
        // and getSelectedCompanion stay consistent with each other.
        this.companionCreative = new Creative(null, null, null, null, null, null, null, null,
                new VallaNo(null, CollectionsKt.mutableListOf(new CompanionVast[]{companionVast}), null), null);
        this.resolved = true;
    }

    /**
     * Only the id changes; the media and companion choices are kept.
     */
    public void setId(String adId) {
        this.adId = adId;
    }

    /**
     * Media selection runs before companion selection, and neither runs again later. The wrapper
     * list is stored as given and returned by getWrapperAds.
     */
    public MediaAdData(String adId, Ad inlineAd, List<Ad> wrapperAds) {
        // inlineAd and wrapperAds must be assigned before the two selection calls, since both read
        // them; selectResource also consults the CompanionManager options, so construction depends
        // on that controller.
        this.adId = adId;
        this.inlineAd = inlineAd;
        this.wrapperAds = wrapperAds;
        selectMediaFiles();
        selectResource();
    }
}
