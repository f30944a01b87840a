/*
 * Resolves a hero drawable through drawableId, which lower-cases the hero type's enum name; it
 * gives null when the drawable is missing.
 */
package icons

import com.renvolia.templateapp.core.startup.Startup

/**
 * The station's home hero image of a type, drawable "hero_<station>_<type>".
 */
class HeroIconResolver(private val station: String, private val heroType: Startup.HeroType) {
    fun resolve(): Int? = drawableId("hero_${station}_${heroType.name}")
}
