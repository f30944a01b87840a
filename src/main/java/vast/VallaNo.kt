/*
 * Groups a CompanionVast list with a required string and xmlString, all nullable.
 */
package vast

data class VallaNo(
    var required: String? = null,
    var companionList: List<CompanionVast>? = null,
    var xmlString: String? = null
)
