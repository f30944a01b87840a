/*
 * Static helpers for the package's sparse containers: idealIntArraySize picks a grown capacity,
 * and binarySearch finds a key or, on a miss, the slot to insert it at; the EMPTY arrays are
 * shared zero-length instances.
 */
package util;

/**
 * Array sizing and lookup for the sparse containers in this package.
 */
final class ArrayHelper {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayHelper() {
    }

    /**
     * Rounds a count of ints up so that the array's byte size is a power of two less 12 bytes of
     * header.
     */
    static int idealIntArraySize(int need) {
        // For example, need 6 gives 24 bytes; 16 - 12 = 4 and 32 - 12 = 20 are too small, 64 - 12
        // = 52 fits, so 13 ints are returned.
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

    /**
     * Binary search over the first size entries; a miss returns the bitwise complement of the
     * insertion point.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // A miss always returns a negative ~lo: searching 6 in {2, 5, 9} ends with lo at 2 and
        // returns -3, and ~(-3) gives slot 2 back; a size of 0 returns -1.
        return ~lo;
    }
}
