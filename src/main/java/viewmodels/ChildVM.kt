package viewmodels

import mvvm.BaseViewModel

/** The view model of a screen's child content. */
class ChildVM : BaseViewModel<Any>()
