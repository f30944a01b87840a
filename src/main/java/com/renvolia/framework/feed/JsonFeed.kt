/*
 * Parses a feed's body with Gson into the type given at construction, which may be generic.
 */
package com.renvolia.framework.feed

import com.google.gson.Gson
import feedmodel.FeedConfig
import feedmodel.HandlerResult
import feedmodel.ProviderResult
import java.io.InputStreamReader
import java.lang.reflect.Type

/**
 * A feed whose JSON body Gson reads into the given type, named as the model's properties.
 */
open class JsonFeed<T>(feedConfig: FeedConfig, private val type: Type) : BaseFeed<T>(feedConfig) {

    override fun onParseData(
        providerResult: ProviderResult,
        handlerResult: HandlerResult<T>
    ): HandlerResult<T>? {
        // A new Gson with default settings is made for each parse, so custom adapters such as
        // PostProcessingEnabler are not applied; the body is read as UTF-8 whatever the server
        // declares.
        val parsed: T = Gson().fromJson(InputStreamReader(providerResult.inputStream, Charsets.UTF_8), type)
        handlerResult.setResult(parsed)
        return handlerResult
    }
}
