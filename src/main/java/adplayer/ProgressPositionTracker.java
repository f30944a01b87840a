/*
 * Keeps a time-sorted list of ad positions and remembers how far playback has passed through it,
 * returning each position once as time or explicit advances move past it. The list starts from the
 * default positions, and loadProgressPositions adds Progress positions derived from the ad's
 * PROGRESS tracking offsets. lastIndex marks the last returned position, and reset restores the
 * defaults and clears it.
 */
package adplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ad.manager.VastAd;
import ad.player.AdEvents.AdEventType;
import ad.player.AdEvents.AdEventType.AdPosition;
import ad.player.AdEvents.AdEventType.AdPosition.Progress;

import kotlin.collections.CollectionsKt;

import vast.Tracking;
import vast.Tracking.AdMetricType;
import vast.Tracking.Offset;
import vast.Tracking.Offset.AbsoluteOffset;
import vast.Tracking.Offset.PercentOffset;
import vast.Tracking.TrackingEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressPositionTracker {

    /**
     * Index of the last position already returned, or -1 when none has been returned.
     */
    private int lastIndex = -1;
    private List<? extends AdEventType.AdPosition> positions = AdPosition.companion.defaults();

    /**
     * Merges the given positions into a copy of the current list, dropping Progress positions
     * whose fraction lies outside 0 to 1, so a fraction of 1.5 is discarded. It then replaces the
     * list with a time-sorted one.
     */
    private final void addPositions(List<? extends AdEventType.AdPosition> values) {
        List iterable = CollectionsKt.toMutableList(positions);
        Collection destination = new ArrayList();
        for (Object element : values) {
            boolean condition;
            AdEventType.AdPosition position = (AdEventType.AdPosition) element;
            if (position instanceof AdEventType.AdPosition.Progress) {
                double fraction = ((AdEventType.AdPosition.Progress) position).getFraction();
                condition = (fraction >= 0.0) && (fraction <= 1.0);
            } else {
                condition = true;
            }
            if (condition) {
                destination.add(element);
            }
        }
        List list = (List) destination;
        iterable.addAll((List) list);
        Iterable mergedPositions = CollectionsKt.toList(iterable);
        positions = CollectionsKt.sortedWith(mergedPositions, new PositionComparator());
    }

    public final List<AdEventType.AdPosition> getPassedPositions(double currentTime) {
        List newPassedPositions = null;
        // Relies on ascending time order: when the current time is not past the last returned
        // position, nothing new can have been passed.
        if (lastIndex >= 0 && currentTime <= positions.get(lastIndex).getTime()) {
            return null;
        }
        int lastValue = lastIndex;
        // Advances over every following position whose time is at or before currentTime. With
        // times 0, 5 and 10, lastIndex -1 and currentTime 6, it stops at index 1 and returns the
        // first two positions.
        while (lastIndex + 1 < positions.size() && positions.get(lastIndex + 1).getTime() <= currentTime) {
            ++lastIndex;
        }
        if (lastValue == lastIndex) {
            return null;
        }
        // This is a subList view of the current list, not a copy.
        newPassedPositions = positions.subList(lastValue + 1, lastIndex + 1);
        return newPassedPositions;
    }

    /**
     * Finds the position by equality and, when it lies beyond lastIndex, returns it together with
     * every skipped position before it. With lastIndex 0 and a match at index 3, indices 1 to 3
     * are returned. An absent or already passed position returns null and leaves lastIndex
     * unchanged.
     */
    public final List<AdEventType.AdPosition> advanceTo(AdEventType.AdPosition newPosition) {
        Intrinsics.checkNotNullParameter(newPosition, "newPosition");

        List<? extends AdPosition> positions = this.positions;

        List passedPositions = null;

        int index = 0;
        Iterator iterator = positions.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (Intrinsics.areEqual(iterator.next(), newPosition)) {
                break;
            }
            ++index;
        }

        int notFound = -1;
        Integer indexOfPosition = (index == notFound ? null : Integer.valueOf(index));

        if (indexOfPosition == null) {
            return null;
        } else {
            int newIndex = indexOfPosition;
            if (lastIndex >= newIndex) {
                return null;
            } else {
                int previousIndex = lastIndex;
                lastIndex = newIndex;
                passedPositions = positions.subList(previousIndex + 1, newIndex + 1);
                return passedPositions;
            }
        }
    }

    public final void reset() {
        positions = AdPosition.companion.defaults();
        lastIndex = -1;
    }

    /**
     * Converts the ad's linear PROGRESS offsets to Progress fractions. An absolute offset of 10
     * with length 40 gives 0.25, and a percent offset of 75 gives 0.75. A missing offset, or an
     * absolute offset with a non-positive length, is dropped. Results are added to the existing
     * positions, so they accumulate until reset.
     */
    public final void loadProgressPositions(VastAd ad, double adLengthSeconds) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        List progressTrackEvents = ad.getTrackingEvents(TrackingEvent.PROGRESS, AdMetricType.LINEAR_AD_METRIC);
        // With no progress entries, the position list stays untouched.
        if (progressTrackEvents.size() == 0) return;
            Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(progressTrackEvents, 10));
            for (Object item : progressTrackEvents) {
                Tracking tracking = (Tracking) item;
                Offset offset = tracking.getParsedOffset();
                destination.add(offset == null ? null : (offset instanceof AbsoluteOffset && adLengthSeconds > 0.0 ? new Progress(offset.getValue() / adLengthSeconds) : (offset instanceof PercentOffset ? new Progress(offset.getValue() / 100.0) : null)));
            }
            Iterable mappedPositions = (List) destination;
            Collection nonNullPositions = new ArrayList();
            for (Object element : mappedPositions) {
                if (element != null) {
                    nonNullPositions.add(element);
                }
            }
            addPositions((List) nonNullPositions);
    }
}
