/*
 * Obtained from AdSessionFactory.createAdLoader for one AdRequest; load takes no arguments.
 */
package wg

/** Loads native ads for a request. */
interface AdLoader {
    fun load()
}
