/*
 * Draws its text turned a quarter turn counter-clockwise. onMeasure lets the text view measure
 * normally, stores that width and height, then reports them swapped. onDraw uses the stored values
 * to shift the canvas before rotating, so a measure pass must run before drawing.
 */
package com.renvolia.framework.mvvvm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AIMVerticalTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private var originalHeight = 0
    private var originalWidth = 0
    private val textBounds = Rect()
    private val plainText: String
        get() = text.toString()

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Draw the text rotated counter-clockwise
        canvas.translate(originalHeight.toFloat(), originalWidth.toFloat())
        canvas.rotate(-90f)
        val paint = paint
        paint.color = textColors.defaultColor
        val text = plainText
        paint.getTextBounds(text, 0, text.length, textBounds)
        val x = compoundPaddingLeft.toFloat()
        // The vertical position along the rotated axis is derived from the text bounds: bounds 20
        // tall in a measured height of 50 give y = (20 - 50) / 2 = -15.
        val y = (textBounds.height() - originalHeight) / 2f
        canvas.drawText(text, x, y, paint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        originalWidth = measuredWidth
        originalHeight = measuredHeight
        // Swap width and height to fit the rotated text
        setMeasuredDimension(originalHeight, originalWidth)
    }
}
