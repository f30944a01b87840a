/*
 * Property delegate that ignores the property and its holder and returns ViewModelUtils' cached
 * instance of type for owner on every read.
 */
package com.renvolia.templateapp.core

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * A child view model of owner, made on first read and then kept.
 */
class ViewModelDelegate<T : Any>(private val owner: Any, private val type: KClass<T>) : ReadOnlyProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T = ViewModelUtils.getViewModel(owner, type)
}
