/*
 * Makes a WebView a nested scrolling child. The NestedScrollingChild methods delegate to a helper.
 * onTouchEvent offers each vertical move to the parent before the WebView, then reports how far
 * the WebView scrolled and how much was left over.
 */
package ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * A WebView that scrolls together with its scrolling parent (e.g. a collapsing app bar): vertical
 * drags are offered to the parent first.
 */
open class NestedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs), NestedScrollingChild {

    /**
     * Declared before the init block, so the helper exists when init enables nested scrolling
     * through it.
     */
    private val helper = NestedScrollingChildHelper(this)
    /**
     * Reused on every move to avoid allocating arrays; the parent fills them in.
     */
    private val consumed = IntArray(2)
    private val offset = IntArray(2)
    /**
     * Y of the previous event, in view coordinates.
     */
    private var lastY = 0

    init {
        isNestedScrollingEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = y
                // Only vertical nesting is offered; horizontal drags stay with the WebView.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up: going from y 500 to y 470 gives a dy of 30.
                var dy = lastY - y
                lastY = y
                // If the parent takes 20 of those 30, 10 remain for the WebView.
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1]
                    // Shifts the event by how far the view moved on screen, so the WebView sees a
                    // steady finger position.
                    event.offsetLocation(0f, offset[1].toFloat())
                }
                // Measured from scrollY, because super.onTouchEvent does not say how far it
                // scrolled.
                val before = scrollY
                val handled = super.onTouchEvent(event)
                val scrolled = scrollY - before
                // With 10 left and the WebView scrolling 4, the parent is told 4 consumed and 6
                // unconsumed.
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset)
                return handled
            }
            // Ends the nested scroll; the event still goes to the WebView below.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopNestedScroll()
        }
        return super.onTouchEvent(event)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) { helper.isNestedScrollingEnabled = enabled }
    override fun isNestedScrollingEnabled(): Boolean = helper.isNestedScrollingEnabled
    override fun startNestedScroll(axes: Int): Boolean = helper.startNestedScroll(axes)
    override fun stopNestedScroll() = helper.stopNestedScroll()
    override fun hasNestedScrollingParent(): Boolean = helper.hasNestedScrollingParent()
    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
        helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        helper.dispatchNestedFling(velocityX, velocityY, consumed)
    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        helper.dispatchNestedPreFling(velocityX, velocityY)
}
