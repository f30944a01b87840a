package cyvalia;

/**
 * Immutable hash map. A tree keyed by hashCode holds buckets, and each bucket is a list of the
 * entries whose keys share that hash.
 */
public final class PersistentHashMap<K, V> {
    private static final PersistentHashMap<Object, Object> EMPTY = new PersistentHashMap<>(IntKeyTreeMap.empty(), 0);
    private final IntKeyTreeMap<PersistentList<KeyValueEntry<K, V>>> buckets;
    private final int size;

    private PersistentHashMap(IntKeyTreeMap<PersistentList<KeyValueEntry<K, V>>> buckets, int size) {
        this.buckets = buckets;
        this.size = size;
    }

    public static <K, V> PersistentHashMap<K, V> empty() {
        PersistentHashMap persistentHashMap = EMPTY;
        if (persistentHashMap == null) {
            throwNotNullViolation(0);
        }
        return persistentHashMap;
    }

    private PersistentList<KeyValueEntry<K, V>> bucketAt(int i) {
        PersistentList<KeyValueEntry<K, V>> persistentList = this.buckets.valueAt(i);
        // A hash with no bucket reads as the empty list, so callers never get null here.
        return persistentList == null ? PersistentList.empty() : persistentList;
    }

    /**
     * Returns the position of the first entry whose key equals key, or -1 if there is none.
     */
    private static <K, V> int indexOf(PersistentList<KeyValueEntry<K, V>> persistentList, Object key) {
        int i = 0;
        PersistentList<KeyValueEntry<K, V>> node = persistentList;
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
        // The key must be non-null, because hashCode is called on it.
        PersistentList persistentList = bucketAt(key.hashCode());
        while (persistentList != null && persistentList.size() > 0) {
            Object entry = persistentList.head;
            if (((KeyValueEntry) entry).key.equals(key)) {
                return (V) ((KeyValueEntry) entry).value;
            }
            persistentList = persistentList.tail;
        }
        return null;
    }

    public PersistentHashMap<K, V> put(K k, V v) {
        PersistentList<KeyValueEntry<K, V>> bucket = bucketAt(k.hashCode());
        int bucketSize = bucket.size();
        int index = indexOf(bucket, k);
        // Any entry with the same key is removed before the new one is prepended. This keeps at
        // most one entry per key, with the newest at the head.
        PersistentList<KeyValueEntry<K, V>> newBucket = (index != -1 ? bucket.removeAt(index) : bucket).prepend(new KeyValueEntry<>(k, v));
        // The size shifts by the bucket's growth. With size 10 and a bucket of 2, replacing a key
        // leaves the bucket at 2 and the size at 10. A new key makes the bucket 3 and the size 11.
        return new PersistentHashMap<>(this.buckets.put(k.hashCode(), newBucket), (this.size - bucketSize) + newBucket.size());
    }

    private static void throwNotNullViolation(int i) {
        String format = String.format("@NotNull method %s.%s must not return null", new Object[]{"kotlin/reflect/jvm/internal/pcollections/HashPMap", i != 1 ? "empty" : "minus"});
        throw new IllegalStateException(format);
    }
}
