/*
 * Lazily yields only the elements of the wrapped sequence that the predicate accepts. Each
 * iterator looks one match ahead, so hasNext and next can be called in any order without skipping
 * elements.
 */
package app.sequence

internal class FilteringSequence<T>(
        private val sequence: Sequence<T>,
        private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator():Iterator<T> = FilteringIterator()

    private inner class FilteringIterator : Iterator<T> {
        private val iterator = sequence.iterator()
        private var nextValue: T? = null
        // -1: not computed yet, 0: exhausted, 1: nextValue holds the next element
        private var state = -1

        private fun computeNext() {
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (predicate(element)) {
                    nextValue = element
                    state = 1
                    return
                }
            }
            state = 0
        }

        override fun next():T {
            if (state == -1)
                computeNext()
            if (state == 0)
                throw NoSuchElementException()
            // The cast is needed because T may itself be nullable, which is why state, not a null
            // check, tracks whether a value is held.
            @Suppress("UNCHECKED_CAST")
            val result = nextValue as T
            nextValue = null
            // Resetting forces the next call to search again.
            state = -1
            return result
        }

        override fun hasNext():Boolean {
            if (state == -1)
                computeNext()
            return state == 1
        }
    }
}
