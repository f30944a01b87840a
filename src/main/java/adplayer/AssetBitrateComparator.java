/*
 * Sorts media files highest bitrate first: compare returns the second bitrate minus the first, a
 * missing bitrate counting as 0, so 800 against 2000 gives 1200 and 2000 goes first.
 */
package adplayer;

import java.util.Comparator;

import vast.MediaFile;

final class AssetBitrateComparator<T> implements Comparator {
    public static final AssetBitrateComparator INSTANCE = new AssetBitrateComparator<>();

    @Override
    public int compare(Object first, Object second) {
        MediaFile mediaFile = (MediaFile) first;
        Integer bitrate = ((MediaFile) second).getBitrate();
        int secondBitrate = bitrate != null ? bitrate.intValue() : 0;
        Integer bitrate2 = mediaFile.getBitrate();
        return secondBitrate - (bitrate2 != null ? bitrate2.intValue() : 0);
    }
}
