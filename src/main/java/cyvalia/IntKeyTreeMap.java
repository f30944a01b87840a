/*
 * Immutable map from int keys to values, stored in a LongKeyTreeNode tree with the keys widened to
 * long; put returns a new map, and valueAt gives null for absent keys.
 */
package cyvalia;

final class IntKeyTreeMap<V> {
    private static final IntKeyTreeMap<Object> EMPTY = new IntKeyTreeMap(LongKeyTreeNode.EMPTY);
    private final LongKeyTreeNode<V> root;

    private IntKeyTreeMap(LongKeyTreeNode<V> root) {
        this.root = root;
    }

    public static <V> IntKeyTreeMap<V> empty() {
        return (IntKeyTreeMap<V>) EMPTY;
    }

    private IntKeyTreeMap<V> withRoot(LongKeyTreeNode<V> newRoot) {
        // Reuses this map when the tree came back unchanged.
        return newRoot == this.root ? this : new IntKeyTreeMap<>(newRoot);
    }

    public V valueAt(int key) {
        return this.root.find((long) key);
    }

    public IntKeyTreeMap<V> put(int key, V value) {
        return (IntKeyTreeMap) withRoot(this.root.insert((long) key, value));
    }
}
