package appcontext

/** The one context holder (context.AppContextHolder) under the package that the ad code imports. */
typealias AppContextHolder = context.AppContextHolder
