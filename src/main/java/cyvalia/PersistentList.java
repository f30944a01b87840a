/*
 * Immutable singly linked list whose nodes share their tails, ending in an empty node of size 0
 * with a null head and tail. prepend adds a node in constant time, and removal copies the nodes
 * before the removed element and reuses the rest. Reads walk the chain node by node, through
 * nodeAt or the iterator.
 */
package cyvalia;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PersistentList<E> implements Iterable<E> {
    private static final PersistentList<Object> EMPTY = new PersistentList();
    private final int size;
    final E head;
    final PersistentList<E> tail;

    private PersistentList() {
        this.size = 0;
        this.head = null;
        this.tail = null;
    }

    public static <E> PersistentList<E> empty() {
        return (PersistentList<E>) EMPTY;
    }

    private Iterator<E> iteratorFrom(int index) {
        return new PersistentListIterator<>(nodeAt(index));
    }

    /**
     * Removes only the first element equal to element. Nodes before the match are copied, and nodes
     * after it are shared. If nothing matches, the same instance comes back, so callers can spot
     * "no change" by identity.
     */
    private PersistentList<E> removeValue(Object element) {
        int currentSize = this.size;
        if (currentSize != 0) {
            boolean changed = true;
            if (this.head.equals(element)) {
                return this.tail;
            }
            PersistentList<E> rest = this.tail.removeValue(element);
            if (rest == this.tail) {
                changed = false;
            }
            if (!changed) {
                return this;
            }
            return new PersistentList<>(this.head, rest);
        } else {
            return this;
        }
    }

    private PersistentList<E> nodeAt(int index) {
        // An index equal to size is allowed and reaches the empty end node.
        if (!(index >= 0 && index <= this.size)) {
            throw new IndexOutOfBoundsException();
        } else if (index == 0) {
            return this;
        } else {
            return this.tail.nodeAt(index - 1);
        }
    }

    public E get(int index) {
        if ((index >= 0 && index <= this.size) != true) {
            throw new IndexOutOfBoundsException();
        }
        try {
            // Starts an iterator at the node for index and reads that node's head.
            return iteratorFrom(index).next();
        } catch (NoSuchElementException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Index: ");
            sb.append(index);
            throw new IndexOutOfBoundsException(sb.toString());
        }
    }

    @Override
    public Iterator<E> iterator() {
        return iteratorFrom(0);
    }

    public PersistentList<E> removeAt(int i) {
        // Removes by value: the first element equal to the one at i is removed, which is the
        // element at i unless an equal one comes earlier. PersistentHashMap passes the first match
        // from indexOf, so the two agree.
        return removeValue(get(i));
    }

    public PersistentList<E> prepend(E element) {
        return new PersistentList<>(element, this);
    }

    public int size() {
        return this.size;
    }

    private PersistentList(E head, PersistentList<E> tail) {
        this.head = head;
        this.tail = tail;
        // The tail must be non-null; size counts this node plus the tail's nodes.
        this.size = tail.size + 1;
    }

    private static class PersistentListIterator<E> implements Iterator<E> {
        private PersistentList<E> node;

        public PersistentListIterator(PersistentList<E> node) {
            this.node = node;
        }

        @Override
        public boolean hasNext() {
            // Stops at the empty end node.
            return this.node.size > 0;
        }

        @Override
        public E next() {
            PersistentList<E> current = this.node;
            E element = current.head;
            this.node = current.tail;
            return element;
        }

        @Override
        public void remove() {
            // Nodes are immutable, so removal through the iterator is refused.
            throw new UnsupportedOperationException();
        }
    }
}
