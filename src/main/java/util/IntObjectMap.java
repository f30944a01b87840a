package util;

/**
 * Maps integers to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices. Keys are stored as primitive ints,
 * so they are not auto-boxed.
 *
 * <p>Note that this container keeps its mappings in an array data structure,
 * using a binary search to find keys.</p>
 *
 * <p>It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and
 * {@link #valueAt(int)}. Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order. Iterating over the values using <code>valueAt(int)</code> will return the
 * values in the order of their corresponding keys.</p>
 */
public class IntObjectMap<E> implements Cloneable
{
    /**
     * Marker for a deleted slot. It is compared by identity, so a stored null value stays distinct
     * from a removed entry.
     */
    private static final Object TOMBSTONE = new Object();

    /**
     * True while some slots below count may hold TOMBSTONE. Index-based access must run gc()
     * first.
     */
    private boolean garbage = false;

    private int[] keys;
    private Object[] values;
    /**
     * Used slots, tombstones included until gc() runs. Keys in [0, count) are strictly ascending.
     */
    private int count;

    public IntObjectMap()
    {
        this(10);
    }

    /**
     * Removes all entries marked as deleted, compacting the underlying storage.
     */
    private void gc() {
        // Stable compaction: live entries keep their relative order, so keys stay sorted. For
        // example, values [a, T, b] become [a, b, null] and count goes from 3 to 2.
        int n = count;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the slot the entry moved out of so it no longer keeps the object
                    // reachable.
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        count = o;
    }

    /**
     * Appends a mapping, falling back to {@link #insert(int, Object)} when the key
     * is not larger than every key already stored.
     */
    public void put(int key, E value)
    {
        int i = count;

        // Appending is only valid for a key larger than the last one. An equal or smaller key goes
        // through binary search, so it replaces an existing entry instead of duplicating it.
        if (i != 0 && key <= this.keys[i - 1])
        {
            insert(key, value);
            return;
        }

        // Compaction is tried only when the storage is full, and may free room without growing.
        if (garbage && i >= keys.length)
        {
            gc();

            // Count may have changed after compaction.
            i = count;
        }

        if (i >= keys.length)
        {
            int n = ArrayHelper.idealIntArraySize(i + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            // Copies the whole old arrays, not just the first count entries.
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[i] = key;
        values[i] = value;
        count = i + 1;
    }

    /**
     * Removes all key-value mappings from this map.
     */
    public void clear()
    {
        // Only slots below count are nulled. The capacity is kept.
        int n = count;
        Object[] values = this.values;

        for (int i = 0; i < n; i++)
        {
            values[i] = null;
        }

        count = 0;
        garbage = false;
    }

    @Override
    public IntObjectMap<E> clone()
    {
        IntObjectMap<E> clone = null;

        try
        {
            clone = (IntObjectMap<E>) super.clone();
            // The arrays are copied so the clone's writes do not reach this map. The value objects
            // themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new AssertionError(cnse); // Cannot happen
        }

        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key)
    {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound)
    {
        // A negative result means the key is absent; its complement is the insertion point, as
        // insert() relies on.
        int i = ArrayHelper.binarySearch(keys, count, key);

        if (i < 0 || values[i] == TOMBSTONE)
        {
            return valueIfKeyNotFound;
        }
        else
        {
            return (E) values[i];
        }
    }

    /**
     * Compares by identity (==), not equals(). The returned index is valid after compaction, or -1
     * if not found.
     */
    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }

        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the key from the <var>index</var>th key-value mapping that this
     * map stores.
     * <p>
     * The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index)
    {
        if (garbage) {
            gc();
        }

        // The index must be in [0, size()). It is checked only against the array capacity.
        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void insert(int key, E value)
    {
        int i = ArrayHelper.binarySearch(keys, count, key);

        if (i >= 0)
        {
            values[i] = value;
        }
        else
        {
            i = ~i;

            // Reuses a tombstone at the insertion point without shifting. Order holds because the
            // key falls between its neighbours.
            if (i < count && values[i] == TOMBSTONE)
            {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // After compaction the indices shift, so the insertion point is searched again.
            if (garbage && count >= keys.length)
            {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayHelper.binarySearch(keys, count, key);
            }

            if (count >= keys.length) {
                int n = ArrayHelper.idealIntArraySize(count + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i. For example, with keys [1,3,5],
            // inserting 4 gives i=2 and moves one element.
            if (count - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, count - i);
                System.arraycopy(values, i, values, i + 1, count - i);
            }

            keys[i] = key;
            values[i] = value;
            count++;
        }
    }

    /**
     * Returns the number of key-value mappings that this map
     * currently stores.
     */
    public int size() {
        if (garbage) {
            gc();
        }

        return count;
    }

    /**
     * Returns the value from the <var>index</var>th key-value mapping that this
     * map stores.
     * <p>
     * The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Provides a human-friendly representation of this container.
     *
     * This implementation iterates across the entries using
     * {@link #keyAt(int)} and {@link #valueAt(int)} invocations.
     */
    @Override
    public String toString() {
        // size() compacts first, so count below covers live entries only.
        if (size() <= 0) {
            return "{}";
        }

        // Capacity hint of 28 characters per entry.
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');

        for (int index = 0; index < count; index++) {
            if (index > 0) {
                buffer.append(", ");
            }

            buffer.append(keyAt(index));
            buffer.append('=');
            E value = valueAt(index);

            // Guards against a map containing itself, which would recurse forever in toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }

    /**
     * A capacity of 0 shares the empty arrays. The first put then grows them.
     */
    public IntObjectMap(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = ArrayHelper.EMPTY_INTS;
            values = ArrayHelper.EMPTY_OBJECTS;
        } else {
            int n = ArrayHelper.idealIntArraySize(initialCapacity);
            keys = new int[n];
            values = new Object[n];
        }
    }
}
