/*
 * Hero row options. HomeHeroVM offers some and maps each selection to an action.
 */
package com.renvolia.templateapp.view.view

/** The options of the home hero row. */
enum class OptionType {
    SHARE, LIKE, CALL_US, TEXT_US, EMAIL_US, RECORD_MESSAGE, WHATS_APP, MORE, MORE_INFO
}
