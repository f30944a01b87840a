/*
 * Adding or reordering entries shifts those ordinals; FIRST_RESOURCE_AVAILABLE has ordinal 0.
 */
package com.ad.core.companion

/**
 * The companion resource kind preferred when an ad offers several. The order matters: media
 * selection reads the ordinal (1 static, 2 HTML, 3 iframe).
 */
enum class CompanionResourceType {
    FIRST_RESOURCE_AVAILABLE,
    STATIC,
    HTML,
    IFRAME,
}
