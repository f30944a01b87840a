/*
 * Replaces every #AREA# in a URL string: a/#AREA#/b becomes a/north/b when the current area id is
 * north, or a//b when there is no current area.
 */
package com.renvolia.templateapp.core

import java.net.URL

/**
 * Fills the dynamic placeholders of a feed URL: #AREA# becomes the current area's id (empty when
 * there is none).
 */
object DynamicUrlParameters {
    fun resolve(url: URL): String = resolve(url.toString())

    fun resolve(value: String): String =
        value.replace("#AREA#", PlayerCore.getCurrentArea()?.id ?: "")
}

/**
 * Fills the same dynamic placeholders into an advert's custom parameter.
 */
fun String.resolveAdParam(): String = DynamicUrlParameters.resolve(this)
