/*
 * Tells the hero row's owner which option the user picked.
 */
package ui

import com.renvolia.templateapp.view.view.OptionType

interface HomeHeroOptionsCallback {
    fun onOptionSelected(option: OptionType)
}
