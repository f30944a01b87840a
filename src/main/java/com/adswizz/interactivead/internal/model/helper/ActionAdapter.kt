/*
 * Reads and writes ActionTypeData through Moshi, choosing the params class from the action's
 * "type" field. ActionAdapter is the factory and answers only for ActionTypeData. EventParts holds
 * the shared adapters for notifications and tracking, plus the writer for the common object shape,
 * which MethodAdapter also uses. Reading first turns the whole object into plain maps, so "type"
 * is known before "params" is decoded, whatever their order in the JSON.
 */
package com.adswizz.interactivead.internal.model.helper

import ad.interactive.action.ActionType
import com.adswizz.interactivead.internal.model.ActionTypeData
import com.adswizz.interactivead.internal.model.InteractiveNotification
import com.adswizz.interactivead.internal.model.Params
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads an action object {"type", "params", "notifications", "tracking"}: the type picks the
 * Params subclass. An unknown type gives null type and params.
 */
class ActionAdapter : JsonAdapter.Factory {
    /**
     * Returning null for any other type, or for ActionTypeData with a qualifier annotation, lets
     * Moshi try its other factories; one EventParts is built per created adapter and reused for
     * every value.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != ActionTypeData::class.java || annotations.isNotEmpty()) return null
        val parts = EventParts(moshi)
        return object : JsonAdapter<ActionTypeData>() {
            override fun fromJson(reader: JsonReader): ActionTypeData? {
                // readJsonValue consumes the whole value into maps, lists, strings, Doubles and
                // booleans; a value that is not an object, such as an array or JSON null, is
                // consumed and gives null.
                val json = reader.readJsonValue() as? Map<*, *> ?: return null
                // A missing or non-string type reaches fromValue as null.
                val actionType = ActionType.fromValue(json["type"] as? String)
                // Params are read only when the type was recognised and are dropped otherwise;
                // notifications and tracking are kept as read and may be null.
                return ActionTypeData(
                    actionType,
                    parts.params(actionType?.paramsClass, json["params"]),
                    parts.notifications(json["notifications"]),
                    parts.tracking(json["tracking"])
                )
            }

            override fun toJson(writer: JsonWriter, value: ActionTypeData?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                parts.write(writer, value.type?.value, value.type?.paramsClass, value.params, value.notifications, value.tracking)
            }
        }
    }
}

/**
 * The parts an action and a method object share.
 */
internal class EventParts(private val moshi: Moshi) {
    private val notificationsAdapter: JsonAdapter<Map<String, InteractiveNotification>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, InteractiveNotification::class.java)
    )
    private val trackingAdapter: JsonAdapter<Map<String, List<String>>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)
        )
    )

    /**
     * Looks up the adapter for the concrete subclass on every call; a null class gives null
     * without reading json.
     */
    fun params(paramsClass: Class<out Params>?, json: Any?): Params? =
        paramsClass?.let { moshi.adapter(it).fromJsonValue(json) }

    fun notifications(json: Any?): Map<String, InteractiveNotification>? = notificationsAdapter.fromJsonValue(json)

    fun tracking(json: Any?): Map<String, List<String>>? = trackingAdapter.fromJsonValue(json)

    /**
     * Always writes type, notifications and tracking, so null values appear as JSON null. Params
     * are written only when both the class and the value exist, so an unrecognised action is
     * written without them. The cast is needed because moshi.adapter(paramsClass) is typed on an
     * unknown subclass.
     */
    @Suppress("UNCHECKED_CAST")
    fun write(
        writer: JsonWriter,
        type: String?,
        paramsClass: Class<out Params>?,
        params: Params?,
        notifications: Map<String, InteractiveNotification>?,
        tracking: Map<String, List<String>>?
    ) {
        writer.beginObject()
        writer.name("type").value(type)
        if (paramsClass != null && params != null) {
            writer.name("params")
            (moshi.adapter(paramsClass) as JsonAdapter<Params>).toJson(writer, params)
        }
        writer.name("notifications")
        notificationsAdapter.toJson(writer, notifications)
        writer.name("tracking")
        trackingAdapter.toJson(writer, tracking)
        writer.endObject()
    }
}
