package core

/** The one context holder (context.AppContextHolder) under the name that the activity tracker uses. */
typealias SdkCore = context.AppContextHolder
