/*
 * Moshi adapter that reads and writes AnalyticsEvent as a JSON object with five keys. fromJson
 * accepts the keys in any order and skips unknown ones. It throws if id, category, level or params
 * is null or missing. It then builds the event through the reflective default-argument
 * constructor, so an absent customParams takes its declared default of null. toJson always writes
 * the five keys in a fixed order. timestamp is neither read nor written, so a parsed event gets a
 * fresh value from its initializer.
 */
package com.ad.core.analytics

import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class AnalyticsEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnalyticsEvent>() {

    /**
     * selectName returns the position in this list, 0 to 4, and the branches in fromJson depend on
     * that order. Reorder both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "category", "level", "params", "customParams")

    /**
     * One string adapter serves both id and category.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val levelAdapter: JsonAdapter<AnalyticsSeverity> = moshi.adapter(AnalyticsSeverity::class.java, emptySet(), "level")
    private val paramsAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "params")
    private val customParamsAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "customParams")

    // Cached synthetic constructor that applies the default for customParams
    @Volatile
    private var constructorRef: Constructor<AnalyticsEvent>? = null

    override fun fromJson(reader: JsonReader): AnalyticsEvent {
        reader.beginObject()
        // In the mask, a set bit tells the constructor to use that parameter's default.
        // customParams is the fifth parameter, so it is bit 4 (0x10). Example: if customParams is
        // present, -1 and 0xffffffef gives -17, which clears only that bit.
        var mask0 = -1
        var id: String? = null
        var category: String? = null
        var level: AnalyticsSeverity? = null
        var params: Map<String, Any>? = null
        var customParams: Map<String, Any>? = null

        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull here. A key that is absent throws
                // missingProperty later, when the event is constructed.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                2 -> level = levelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                3 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params", reader)
                4 -> {
                    // null is accepted here without throwing.
                    customParams = customParamsAdapter.fromJson(reader)
                    // customParams was present, so its default is not used
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up once and cached. If two threads race here, both do the same
        // lookup and store the same result.
        val localConstructor: Constructor<AnalyticsEvent> = this.constructorRef
            ?: AnalyticsEvent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                AnalyticsSeverity::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter of the default-argument constructor.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            category ?: throw Util.missingProperty("category", "category", reader),
            level ?: throw Util.missingProperty("level", "level", reader),
            params ?: throw Util.missingProperty("params", "params", reader),
            customParams,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AnalyticsEvent?) {
        // This adapter rejects a null event itself. Callers must wrap it to write nulls.
        val value = value_ ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("level")
        levelAdapter.toJson(writer, value.level)
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.name("customParams")
        customParamsAdapter.toJson(writer, value.customParams)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "AnalyticsEvent" + ')'
    }
}
