/*
 * Adds View and text view extensions that set backgrounds, tints and text color. Where both a
 * string and an int overload exist, the string one parses the color through ColorParser and
 * delegates to the int one. Every function leaves the view as it is when any argument is null.
 */
package ui

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import colors.ColorParser
import drawables.DrawableUtils

fun View.setBackgroundColor(color: String?) {
	if (color != null) setBackgroundColor(ColorParser.parseColor(color))
}
/**
 * Sets a background with the given fill color and border.
 */
fun View.setGradientBackground(
	backgroundColor: Int?,
	borderColor: Int?,
	borderWidth: Int?,
) {
	if (backgroundColor != null && borderColor != null && borderWidth != null) {
		// Replaces any existing background with a new drawable; the stroke width is in pixels.
		background = GradientDrawable().apply {
			setColor(backgroundColor)
			setStroke(borderWidth, borderColor)
		}
	}
}
/**
 * Sets a background with the given fill color and border.
 */
fun View.setGradientBackground(
	backgroundColor: String?,
	borderColor: String?,
	borderWidth: Int?,
) {
	if (backgroundColor != null && borderColor != null && borderWidth != null) {
		setGradientBackground(ColorParser.parseColor(backgroundColor), ColorParser.parseColor(borderColor), borderWidth)
	}
}
fun View.tintBackground(color: Int?) {
	if (color != null) {
		// Passes the current background, which may be null, to DrawableUtils.tint; the background
		// property itself is not reassigned.
		DrawableUtils.tint(background, color)
	}
}
fun View.tintBackground(color: String?) {
	if (color != null) tintBackground(ColorParser.parseColor(color))
}
/**
 * Creates a shader background.
 */
fun View.setShaderBackground(theColors: IntArray?) {
	if (theColors != null) {
		// The factory is asked for a shader whenever the drawable is resized, so the gradient
		// spans the new height from top to bottom.
		val factory: ShapeDrawable.ShaderFactory = object : ShapeDrawable.ShaderFactory() {
			override fun resize(width: Int, height: Int): Shader? {
				// With null positions the colors are spaced evenly: for three colors and a height
				// of 90, the stops fall at 0, 45 and 90 px. The REPEAT mode only affects areas
				// outside that span.
				return LinearGradient(
					0f, 0f,
					0f, height.toFloat(), theColors, null, Shader.TileMode.REPEAT
				)
			}
		}
		background = PaintDrawable().apply {
			shape = RectShape()
			shaderFactory = factory
		}
	}
}
/**
 * gradient background for a view.
 */
fun View.setBackgroundGradient(
	startColor: String?,
	endColor: String?,
	angle: Float?,
) {
	if (startColor != null && endColor != null && angle != null) {
		// Builds a new drawable from the existing background; a view with no background keeps
		// none, since let is skipped and null is assigned.
		background = background?.let {
			DrawableUtils.gradient(
				it,
				ColorParser.parseColor(startColor),
				ColorParser.parseColor(endColor),
				angle,
			)
		}
	}
}
/**
 * Sets the text color.
 */
fun AppCompatTextView.setTextColor(color: String?) {
	if (color != null) setTextColor(ColorParser.parseColor(color))
}
