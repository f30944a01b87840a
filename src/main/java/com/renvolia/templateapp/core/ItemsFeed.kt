package com.renvolia.templateapp.core

import com.google.gson.reflect.TypeToken
import com.renvolia.framework.feed.JsonFeed
import feedmodel.FeedConfig
import feedmodel.HandlerResult
import feedmodel.ProviderResult

/**
 * A content feed whose JSON body is an array of items; attach ties each parsed item to the
 * feature and feed it came from.
 */
open class ItemsFeed<I>(
    feedConfig: FeedConfig,
    itemClass: Class<I>,
    private val attach: (I) -> Unit
) : JsonFeed<List<I>>(feedConfig, TypeToken.getParameterized(List::class.java, itemClass).type) {

    /**
     * Items get their links before any caller sees the result; a null parse is passed on
     * untouched.
     */
    override fun onParseData(
        providerResult: ProviderResult,
        handlerResult: HandlerResult<List<I>>
    ): HandlerResult<List<I>>? {
        return super.onParseData(providerResult, handlerResult)?.also { result ->
            result.getResult()?.forEach(attach)
        }
    }
}
