/*
 * Caches view models per owner and class in a weak map, whose entry goes once the owner is
 * collected.
 */
package com.renvolia.templateapp.core

import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * Makes view models and keeps one of each class per owner, for as long as the owner lives.
 */
object ViewModelUtils {

    private val viewModels = WeakHashMap<Any, MutableMap<KClass<*>, Any>>()

    /**
     * Synchronized, so two concurrent first reads share one instance; type needs a no-argument
     * constructor.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> getViewModel(owner: Any, type: KClass<T>): T =
        viewModels.getOrPut(owner) { HashMap() }
            .getOrPut(type) { type.java.getDeclaredConstructor().newInstance() } as T
}
