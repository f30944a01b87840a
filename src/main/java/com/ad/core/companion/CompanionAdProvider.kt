/*
 * Unlike CompanionResourceType, it names only an actual kind, with no first-available choice.
 */
package com.ad.core.companion

/**
 * Resource kind of the companion chosen for an ad.
 */
enum class CompanionAdProvider {
    STATIC,
    HTML,
    IFRAME,
}
