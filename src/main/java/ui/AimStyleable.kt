/*
 * Exposes the Aim views' styleable arrays and attribute indices for code outside R.
 */
package ui

import com.renvolia.templateapp.R

/** The styleables of the Aim views. */
object AimStyleable {
    val AimButton: IntArray = R.styleable.AimButton
    val AimButton_tag: Int = R.styleable.AimButton_tag
    val AimTextView: IntArray = R.styleable.AimTextView
    val AimTextView_tag: Int = R.styleable.AimTextView_tag
}
