/*
 * Orders ad positions by ascending time, casting both arguments to AdPosition, so other element
 * types throw.
 */
package adplayer;

import java.util.Comparator;

import ad.player.AdEvents.AdEventType;

public final class PositionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return Double.compare(((AdEventType.AdPosition) first).getTime(), ((AdEventType.AdPosition) second).getTime());
    }
}
