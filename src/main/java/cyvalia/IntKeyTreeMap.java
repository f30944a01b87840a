package cyvalia;

/**
 * Int-keyed map over LongKeyTreeNode. Widening to long keeps offset differences such as MAX_VALUE
 * minus MIN_VALUE from overflowing.
 */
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
        // Keeps the same map when an insert left the root unchanged.
        return newRoot == this.root ? this : new IntKeyTreeMap<>(newRoot);
    }

    public V valueAt(int i) {
        return this.root.find((long) i);
    }

    public IntKeyTreeMap<V> put(int i, V v) {
        return (IntKeyTreeMap) withRoot(this.root.insert((long) i, v));
    }
}
