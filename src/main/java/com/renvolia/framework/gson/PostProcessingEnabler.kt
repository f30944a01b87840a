/*
 * Wraps the adapter Gson would use for every type and, after each read, calls gsonPostProcess on
 * values that implement PostProcessable; writing passes straight through.
 */
package com.renvolia.framework.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import postprocessing.PostProcessable

/**
 * Calls gsonPostProcess on every PostProcessable object Gson reads.
 */
class PostProcessingEnabler : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegate.write(out, value)
            }

            override fun read(reader: JsonReader): T {
                val value = delegate.read(reader)
                (value as? PostProcessable)?.gsonPostProcess()
                return value
            }
        }
    }
}
