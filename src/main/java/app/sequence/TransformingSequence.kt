/*
 * Lazily maps each element of the wrapped sequence through the transformer; each iterator wraps a
 * fresh underlying iterator, so the transformer runs once per next call.
 */
package app.sequence

internal class TransformingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) :
    Sequence<R> {

    override fun iterator():Iterator<R> = TransformingIterator()

    fun <E> flatMap(iterator: (R) -> Iterator<E>):Sequence<E> = FlatteningSequence(sequence, transformer, iterator)

    private inner class TransformingIterator : Iterator<R> {
        private val iterator = sequence.iterator()

        override fun next():R = transformer.invoke(iterator.next())

        override fun hasNext():Boolean = iterator.hasNext()
    }
}
