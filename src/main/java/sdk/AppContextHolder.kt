package sdk

/** The one context holder (context.AppContextHolder) under the package that the ad request code imports. */
typealias AppContextHolder = context.AppContextHolder
