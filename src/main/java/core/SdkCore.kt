package core

/** The one context holder (context.AppContextHolder) under the name that the notification helper uses. */
typealias SdkCore = context.AppContextHolder
