/*
 * Lets a String field marked @DataToString accept a JSON number or boolean as well as text,
 * turning the value into its string form on read and writing the string back unchanged.
 */
package com.adswizz.interactivead.internal.model.helper

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

/**
 * Marks a String field whose JSON value may also come as a number or a boolean.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class DataToString

/**
 * Reads any scalar JSON value of a [DataToString] field as text; a whole number loses its ".0",
 * so 5 stays "5".
 */
class DataToStringAdapter {
    @FromJson
    @DataToString
    fun fromJson(reader: JsonReader): String? {
        // readJsonValue returns every JSON number as a Double, so 5 arrives as 5.0 and becomes
        // "5", 2.5 stays "2.5", and true becomes "true".
        return when (val value = reader.readJsonValue()) {
            null -> null
            is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
            else -> value.toString()
        }
    }

    @ToJson
    fun toJson(@DataToString value: String?): String? = value
}
