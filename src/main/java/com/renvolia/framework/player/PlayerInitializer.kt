/*
 * Initializes the AdEvents object with the application context at app startup and returns it; it
 * depends on no other initializers.
 */
package com.renvolia.framework.player

import ak.AdEvents
import android.content.Context
import androidx.startup.Initializer

class PlayerInitializer : Initializer<AdEvents> {

    override fun create(context: Context): AdEvents {
        AdEvents.initialize(context.applicationContext)
        return AdEvents
    }

    // Return a list of dependent Initializers.
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
