/*
 * Gson model of the styles feed; Style's all-default constructor keeps LIGHT and null colours for
 * missing keys.
 */
package com.renvolia.templateapp.core.styles

/**
 * The styles feed: named colour styles, one of them the app default.
 */
class Styles {
    var defaultStyle: String? = null
    var styles: List<Style>? = null

    class Style(
        var type: StyleType = StyleType.LIGHT,
        var cardThemeBackgroundColor: String? = null,
        var primaryBackgroundColor: String? = null
    ) {
        var name: String? = null
    }

    enum class StyleType { LIGHT, DARK }
}
