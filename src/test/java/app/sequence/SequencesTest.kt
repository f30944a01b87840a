/*
 * Checks that FilteringSequence tests elements only as far as needed, that TransformingSequence
 * maps each element, and that flatMap over it concatenates the per-element iterators.
 */
package app.sequence

import org.junit.Assert.assertEquals
import org.junit.Test

class SequencesTest {

    @Test
    fun filtersMapsAndFlattensLazily() {
        var tested = 0
        val evens = FilteringSequence(sequenceOf(1, 2, 3, 4, 5, 6)) { tested++; it % 2 == 0 }
        val iterator = evens.iterator()
        // The first hasNext tests 1 and 2 and stops at the match; the second reuses that match, so
        // tested stays at 2.
        iterator.hasNext()
        iterator.hasNext()
        assertEquals(2, tested)
        assertEquals(listOf(2, 4, 6), evens.toList())

        val tens = TransformingSequence(sequenceOf(1, 2, 3)) { it * 10 }
        assertEquals(listOf(10, 20, 30), tens.toList())
        // 20 maps to an empty iterator and so drops out, leaving the pairs for 10 and 30.
        assertEquals(listOf(10, 11, 30, 31), tens.flatMap { if (it == 20) emptyList<Int>().iterator() else listOf(it, it + 1).iterator() }.toList())
    }
}
