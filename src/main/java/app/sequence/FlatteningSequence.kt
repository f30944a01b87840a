/*
 * Lazily flattens a sequence. Each iterator call starts a fresh pass over the source, and the next
 * inner iterator is fetched only once the current one is used up.
 */
package app.sequence

/**
 * Maps each source element with transformer, then yields every element of the iterator that
 * iterator gives for it, in order.
 */
internal class FlatteningSequence<T, R, E>(
        private val sequence: Sequence<T>,
        private val transformer: (T) -> R,
        private val iterator: (R) -> Iterator<E>
) : Sequence<E> {

    override fun iterator(): Iterator<E> = object : Iterator<E> {
        private val source = sequence.iterator()
        private var itemIterator: Iterator<E>? = null

        private fun ensureItemIterator(): Boolean {
            // Skips items whose inner iterator is empty, so one hasNext call may consume several
            // source elements; each element is transformed exactly once.
            while (itemIterator?.hasNext() != true) {
                if (!source.hasNext()) return false
                itemIterator = iterator(transformer(source.next()))
            }
            return true
        }

        override fun next(): E {
            if (!ensureItemIterator()) throw NoSuchElementException()
            return itemIterator!!.next()
        }

        override fun hasNext(): Boolean = ensureItemIterator()
    }
}
