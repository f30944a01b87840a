/*
 * Resolves a feature icon through drawableId, so the name is normalized and a missing drawable
 * gives null.
 */
package icons

/**
 * The icon of a station's feature, drawable "feature_<station>_<feature>".
 */
class AdEventsFactory(private val station: String, private val feature: String) {
    fun resolve(): Int? = drawableId("feature_${station}_$feature")
}
