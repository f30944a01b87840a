package drawables

import com.renvolia.templateapp.core.PlayerCore

/** A drawable of the app named at run time, e.g. after a station id. */
class DrawableName(private val name: String) {

    /** Null when the app has no drawable of that name. */
    fun toResourceId(): Int? = PlayerCore.getContext()?.let { context ->
        context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
    }
}
