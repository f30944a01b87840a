/*
 * Orders media files for pickByBitrate, highest bitrate first: compare returns the second file's
 * bitrate minus the first's, with a missing bitrate read as 0, so such a file sorts after any
 * positive bitrate.
 */
package adplayer;

import java.util.Comparator;

import vast.MediaFile;

final class BitrateComparator<T> implements Comparator {
    public static final BitrateComparator INSTANCE = new BitrateComparator<>();

    @Override
    public int compare(Object first, Object second) {
        MediaFile mediaFile = (MediaFile) first;
        Integer bitrate = ((MediaFile) second).getBitrate();
        int secondBitrate = bitrate != null ? bitrate.intValue() : 0;
        Integer bitrate2 = mediaFile.getBitrate();
        return secondBitrate - (bitrate2 != null ? bitrate2.intValue() : 0);
    }
}
