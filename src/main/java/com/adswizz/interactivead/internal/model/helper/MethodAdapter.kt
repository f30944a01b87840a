/*
 * Reads and writes MethodTypeData through Moshi, the same way ActionAdapter handles actions: the
 * "type" string picks a MethodType, whose params class reads "params", and the shared EventParts
 * reads notifications and tracking and writes the object back.
 */
package com.adswizz.interactivead.internal.model.helper

import com.adswizz.interactivead.internal.model.MethodType
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Reads a method (detector) object {"type", "params", "notifications", "tracking"}: the type
 * picks the Params subclass. An unknown type gives null type and params.
 */
class MethodAdapter : JsonAdapter.Factory {
    /**
     * Answers only for an unqualified MethodTypeData; any other request gets null, so Moshi moves
     * on to its next factory.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != MethodTypeData::class.java || annotations.isNotEmpty()) return null
        val parts = EventParts(moshi)
        return object : JsonAdapter<MethodTypeData>() {
            override fun fromJson(reader: JsonReader): MethodTypeData? {
                // Reading the whole object as plain maps first means "type" is known before
                // "params" is decoded, in any key order; a value that is not an object gives null.
                val json = reader.readJsonValue() as? Map<*, *> ?: return null
                val methodType = MethodType.fromValue(json["type"] as? String)
                // Unlike ActionAdapter, this turns tracking that is missing or JSON null into an
                // empty map.
                return MethodTypeData(
                    methodType,
                    parts.params(methodType?.paramsClass, json["params"]),
                    parts.notifications(json["notifications"]),
                    parts.tracking(json["tracking"]) ?: emptyMap()
                )
            }

            override fun toJson(writer: JsonWriter, value: MethodTypeData?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                parts.write(writer, value.type?.value, value.type?.paramsClass, value.params, value.notifications, value.tracking)
            }
        }
    }
}
