/*
 * A web view for news details that renders on a hardware layer, hides both scrollbars and turns
 * off long-press actions and haptic feedback once it is constructed.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import ui.NestedWebView

class NewsDetailNestedWebView : NestedWebView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configureWebView()
    }

    // long presses are consumed and do nothing
    companion object { private fun consumeLongClick(v: View): Boolean = true }

    private fun configureWebView() {

        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        isLongClickable = false
        // Returning true marks each long press as handled, so the default long-press behaviour
        // never runs.
        setOnLongClickListener { view -> consumeLongClick(view) }

        isHapticFeedbackEnabled = false

    }

}
