/*
 * A single-method action that a shown ad hands over to run.
 */
package adverts

/** Something a shown ad asks for, e.g. opening its click-through; handle() carries it out. */
fun interface AdEvents {
    fun handle()
}
