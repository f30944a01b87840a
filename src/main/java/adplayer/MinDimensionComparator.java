/*
 * Orders media files by their smaller side, largest first, for pickByMinDimension; a missing width
 * or height counts as 0, so that file's smaller side is 0. Ties fall to bitrate only when both
 * files carry one, otherwise they stay equal. Example: 1920x1080 against 1280x720 gives 720 minus
 * 1080, so the 1080 file comes first.
 */
package adplayer;

import java.util.Comparator;

import vast.MediaFile;

final class MinDimensionComparator<T> implements Comparator {
    public static final MinDimensionComparator INSTANCE = new MinDimensionComparator<>();

    @Override
    public int compare(Object first, Object second) {
        MediaFile mediaFile = (MediaFile) first;
        MediaFile mediaFile2 = (MediaFile) second;
        Integer width = mediaFile.getWidth();
        int firstWidth = width != null ? width.intValue() : 0;
        Integer height = mediaFile.getHeight();
        int min = Math.min(firstWidth, height != null ? height.intValue() : 0);
        Integer width2 = mediaFile2.getWidth();
        int secondWidth = width2 != null ? width2.intValue() : 0;
        Integer height2 = mediaFile2.getHeight();
        int result = Math.min(secondWidth, height2 != null ? height2.intValue() : 0) - min;
        // equal smaller sides: higher bitrate first
        if (result == 0) {
            Integer bitrate = mediaFile.getBitrate();
            if (bitrate != null) {
                int firstBitrate = bitrate.intValue();
                Integer bitrate2 = mediaFile2.getBitrate();
                if (bitrate2 != null) {
                    result = bitrate2.intValue() - firstBitrate;
                }
            }
        }
        return result;
    }
}
