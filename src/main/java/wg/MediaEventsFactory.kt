/*
 * One callback with no arguments: listeners learn only that something changed, not what.
 */
package wg

/** Hears that an ad provider changed (config set, SDK ready). */
interface MediaEventsFactory {
    fun onUpdate()
}
