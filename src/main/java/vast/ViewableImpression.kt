/*
 * Three non-null string lists, each defaulting to a new empty list, plus optional id.
 */
package vast

data class ViewableImpression(
        var viewable: List<String> = mutableListOf(),
        var notViewable: List<String> = mutableListOf(),
        var viewUndetermined: List<String> = mutableListOf(),
        var viewableImpressionId: String? = null,
        var xmlString: String? = null)
