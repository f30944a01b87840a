package adplayer;

import java.util.Comparator;

import ad.player.AdEvents.AdEventType;

/**
 * Orders positions by ascending time; elements must be AdPosition or compare throws.
 */
public final class PositionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T next, T t) {
        return Double.compare(((AdEventType.AdPosition) next).getTime(), ((AdEventType.AdPosition) t).getTime());
    }
}
