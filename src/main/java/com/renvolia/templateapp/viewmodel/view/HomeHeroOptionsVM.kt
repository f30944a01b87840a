/*
 * Holds only the icon colour. The binding skips null, so null keeps the buttons' current colours.
 */
package com.renvolia.templateapp.viewmodel.view

import androidx.lifecycle.MutableLiveData
import mvvm.BaseViewModel

/**
 * The hero option row's look: the icons' colour (the feature's heroIconsColor).
 */
class HomeHeroOptionsVM : BaseViewModel<Any>() {
    val iconColor = MutableLiveData<Int?>(null)
}
