package app.context

/** The one context holder (context.AppContextHolder) under the package that the stream code imports. */
typealias AppContextHolder = context.AppContextHolder
