/*
 * Immutable hash map that groups entries into buckets keyed by the key's hashCode in an
 * IntKeyTreeMap, where each bucket is a PersistentList of entries whose keys share that hash. put
 * returns a new map and leaves this one untouched. Keys must be non-null because hashCode and
 * equals are called on them.
 */
package cyvalia;

public final class PersistentHashMap<K, V> {
    private static final PersistentHashMap<Object, Object> EMPTY = new PersistentHashMap<>(IntKeyTreeMap.empty(), 0);
    private final IntKeyTreeMap<PersistentList<KeyValueEntry<K, V>>> buckets;
    /**
     * Total number of entries across all buckets.
     */
    private final int size;

    private PersistentHashMap(IntKeyTreeMap<PersistentList<KeyValueEntry<K, V>>> buckets, int size) {
        this.buckets = buckets;
        this.size = size;
    }

    public static <K, V> PersistentHashMap<K, V> empty() {
        PersistentHashMap map = EMPTY;
        if (map == null) {
            throwNotNullViolation(0);
        }
        return map;
    }

    private PersistentList<KeyValueEntry<K, V>> bucketAt(int hash) {
        PersistentList<KeyValueEntry<K, V>> bucket = this.buckets.valueAt(hash);
        // A hash with no bucket yet reads as an empty list.
        return bucket == null ? PersistentList.empty() : bucket;
    }

    private static <K, V> int indexOf(PersistentList<KeyValueEntry<K, V>> bucket, Object key) {
        int i = 0;
        PersistentList<KeyValueEntry<K, V>> node = bucket;
        while (node != null && node.size() > 0) {
            if (((KeyValueEntry) node.head).key.equals(key)) {
                return i;
            }
            node = node.tail;
            i++;
        }
        return -1;
    }

    public V get(Object key) {
        PersistentList bucket = bucketAt(key.hashCode());
        // Scans the bucket for an equal key; the result is null when the key is absent, the same
        // as for a stored null value.
        while (bucket != null && bucket.size() > 0) {
            Object entry = bucket.head;
            if (((KeyValueEntry) entry).key.equals(key)) {
                return (V) ((KeyValueEntry) entry).value;
            }
            bucket = bucket.tail;
        }
        return null;
    }

    public PersistentHashMap<K, V> put(K key, V value) {
        PersistentList<KeyValueEntry<K, V>> bucket = bucketAt(key.hashCode());
        int bucketSize = bucket.size();
        int index = indexOf(bucket, key);
        // Any entry with an equal key is removed before the new one is prepended, so a bucket
        // holds each key once, newest first.
        PersistentList<KeyValueEntry<K, V>> newBucket = (index != -1 ? bucket.removeAt(index) : bucket).prepend(new KeyValueEntry<>(key, value));
        // The map size changes by the bucket's growth: a map of size 5 with a 2-entry bucket stays
        // at 5 on a replace and becomes 6 on a new key.
        return new PersistentHashMap<>(this.buckets.put(key.hashCode(), newBucket), (this.size - bucketSize) + newBucket.size());
    }

    private static void throwNotNullViolation(int methodIndex) {
        String format = String.format("@NotNull method %s.%s must not return null", new Object[]{"kotlin/reflect/jvm/internal/pcollections/HashPMap", methodIndex != 1 ? "empty" : "minus"});
        throw new IllegalStateException(format);
    }
}
