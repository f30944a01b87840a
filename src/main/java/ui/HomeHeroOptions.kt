package ui

import com.renvolia.templateapp.view.view.OptionType

/** The options shown in the hero row, and those moved behind "more". */
class HomeHeroOptions(
    val visibleOptions: Collection<OptionType>,
    val moreOptions: Collection<OptionType> = emptyList()
)
