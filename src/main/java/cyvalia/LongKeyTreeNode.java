/*
 * Immutable weight-balanced binary search tree keyed by long, where each node stores its key as an
 * offset from its parent's key and only the root's key is absolute. Lookups and inserts subtract
 * each node's offset while descending. Insert copies the nodes along the path and rebalances
 * through withChildren and balance, returning the same instance when nothing changed. An empty
 * node of size 0 ends every branch.
 */
package cyvalia;

final class LongKeyTreeNode<V> {
    static final LongKeyTreeNode<Object> EMPTY = new LongKeyTreeNode();
    /**
     * Number of nodes in this subtree; it is 0 only for an empty node, whose children are null.
     */
    private final int size;
    private final long key;
    private final V value;
    private final LongKeyTreeNode<V> left;
    private final LongKeyTreeNode<V> right;

    private LongKeyTreeNode() {
        this.size = 0;
        this.key = 0;
        this.value = null;
        this.left = null;
        this.right = null;
    }

    // Keys are stored relative to the parent, so rotations adjust the child offsets.
    private static <V> LongKeyTreeNode<V> balance(long key, V value, LongKeyTreeNode<V> left, LongKeyTreeNode<V> right) {
        int leftSize = left.size;
        int rightSize = right.size;
        // A subtree with at most one node below this one is never rotated.
        if (leftSize + rightSize > 1) {
            // Rotate right when the left side holds at least five times as many nodes as the
            // right.
            if (leftSize >= rightSize * 5) {
                LongKeyTreeNode<V> leftLeft = left.left;
                LongKeyTreeNode<V> leftRight = left.right;
                // Single rotation when the left child's inner subtree is smaller than twice its
                // outer one. With this key 10, left key -4 (absolute 6) and leftRight key 2
                // (absolute 8), the new top gets 6, the old top gets 4 (absolute 10) and leftRight
                // gets -2 (absolute 8).
                if (leftRight.size < leftLeft.size * 2) {
                    return new LongKeyTreeNode(left.key + key, left.value, leftLeft, new LongKeyTreeNode(-left.key, value, (LongKeyTreeNode) leftRight.withKey(leftRight.key + left.key), right));
                }
                LongKeyTreeNode<V> leftRightLeft = leftRight.left;
                LongKeyTreeNode<V> leftRightRight = leftRight.right;
                // Double rotation: leftRight rises to the top, and each moved node's offset is
                // summed or negated so its absolute key stays the same.
                return new LongKeyTreeNode(left.key + leftRight.key + key, leftRight.value, new LongKeyTreeNode(-leftRight.key, left.value, leftLeft, (LongKeyTreeNode) leftRightLeft.withKey(leftRightLeft.key + leftRight.key)), new LongKeyTreeNode(-left.key - leftRight.key, value, (LongKeyTreeNode) leftRightRight.withKey(leftRightRight.key + leftRight.key + left.key), right));
            }
            // Mirror image of the left case, for a heavy right side.
            if (rightSize >= leftSize * 5) {
                LongKeyTreeNode<V> rightLeft = right.left;
                LongKeyTreeNode<V> rightRight = right.right;
                if (rightLeft.size < rightRight.size * 2) {
                    return new LongKeyTreeNode(right.key + key, right.value, new LongKeyTreeNode(-right.key, value, left, (LongKeyTreeNode) rightLeft.withKey(rightLeft.key + right.key)), rightRight);
                }
                LongKeyTreeNode<V> rightLeftLeft = rightLeft.left;
                LongKeyTreeNode<V> rightLeftRight = rightLeft.right;
                return new LongKeyTreeNode(rightLeft.key + right.key + key, rightLeft.value, new LongKeyTreeNode(-right.key - rightLeft.key, value, left, (LongKeyTreeNode) rightLeftLeft.withKey(rightLeftLeft.key + rightLeft.key + right.key)), new LongKeyTreeNode(-rightLeft.key, right.value, (LongKeyTreeNode) rightLeftRight.withKey(rightLeftRight.key + rightLeft.key), rightRight));
            }
        }
        return new LongKeyTreeNode<>(key, value, left, right);
    }

    private LongKeyTreeNode<V> withChildren(LongKeyTreeNode<V> newLeft, LongKeyTreeNode<V> newRight) {
        return (newLeft == this.left && newRight == this.right) ? this : balance(this.key, this.value, newLeft, newRight);
    }

    private LongKeyTreeNode<V> withKey(long newKey) {
        // Empty nodes are never copied, so they keep key 0 and stay shared.
        return (this.size == 0 || newKey == this.key) ? this : new LongKeyTreeNode<>(newKey, this.value, this.left, this.right);
    }

    V find(long key) {
        if (this.size == 0) {
            return null;
        }
        if (key < this.key) {
            return this.left.find(key - this.key);
        } else if (key > this.key) {
            return this.right.find(key - this.key);
        } else {
            return this.value;
        }
    }

    LongKeyTreeNode<V> insert(long key, V value) {
        boolean goesLeft = true;
        if (this.size == 0) {
            // The new leaf uses this empty node for both of its children.
            return new LongKeyTreeNode<>(key, value, this, this);
        }
        if (!(key < this.key)) {
            goesLeft = false;
        }
        if (goesLeft) {
            return (LongKeyTreeNode) withChildren(this.left.insert(key - this.key, value), this.right);
        } else if (!(key > this.key)) {
            // For an equal key, an identical value keeps this node; otherwise a copy is made with
            // the new value, and no rebalance is needed because the sizes are unchanged.
            return value == this.value ? this : new LongKeyTreeNode<>(key, value, this.left, this.right);
        } else {
            return (LongKeyTreeNode) withChildren(this.left, this.right.insert(key - this.key, value));
        }
    }

    private LongKeyTreeNode(long key, V value, LongKeyTreeNode<V> left, LongKeyTreeNode<V> right) {
        this.key = key;
        this.value = value;
        this.left = left;
        this.right = right;
        this.size = this.left.size + 1 + this.right.size;
    }
}
