package com.renvolia.templateapp.core

import java.net.URL

/**
 * Fills the dynamic placeholders of a feed URL: #AREA# becomes the current area's id (empty when
 * there is none).
 */
object DynamicUrlParameters {
    fun resolve(url: URL): String =
        url.toString().replace("#AREA#", PlayerCore.getCurrentArea()?.id ?: "")
}
