/*
 * Holds a BigDecimal price, avoiding floating-point rounding, plus model and currency.
 */
package vast

import java.math.BigDecimal

data class Pricing(
        var value: BigDecimal? = null,
        var model: String? = null,
        var currency: String? = null,
        var xmlString: String? = null)
