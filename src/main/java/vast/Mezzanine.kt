/*
 * value, delivery and type default to empty strings; every other property, xmlString included,
 * defaults to null.
 */
package vast

data class Mezzanine(
    var value: String = "",
    var delivery: String = "",
    var type: String = "",
    var width: Int? = null,
    var height: Int? = null,
    var codec: String? = null,
    var id: String? = null,
    var fileSize: Int? = null,
    var mediaType: String? = null,
    var xmlString: String? = null
)
