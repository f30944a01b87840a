package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Holds one scrollable child inside a ViewPager2, so swipes the child can take are not stolen by
 * the pager.
 */
class NestedScrollableHost : FrameLayout {

    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * A positive delta means the finger moved toward larger coordinates, which scrolls content the
     * other way, so the sign is flipped. Orientations 0 and 1 match ViewPager2 horizontal and
     * vertical. With no child this returns false.
     */
    private fun canScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleParentIntercept(e: MotionEvent) {

        // nothing to do here without a ViewPager2 ancestor
        val parentViewPager = parentViewPager ?: return

        val orientation = parentViewPager.orientation

        // if the child can't scroll in either direction along the pager's axis, then return.
        if (!canScroll(orientation, -1f) && !canScroll(orientation, 1f)) return

        // Every gesture is claimed on down. The real decision waits for the first move past the
        // touch slop.
        if (e.action == MotionEvent.ACTION_DOWN) {
            // save the initial touch for later comparison
            downX = e.x
            downY = e.y

            // Disallow parent to intercept touch events.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - downX
            val dy = e.y - downY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // movement along the pager's own axis counts half
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            // Example with a horizontal pager: dx = 20 and dy = 12 give scaledDx = 10 and scaledDy
            // = 12. That counts as perpendicular, and the parent may intercept.
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

            // only act once the movement exceeds the touch slop
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // True when the pager is horizontal and the motion is mostly vertical, or the
                // pager is vertical and the motion is mostly horizontal.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular to the pager, allow the parent to intercept touches
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is along the pager's axis, keep it only if the child can scroll that way
                    val dir = if (isVpHorizontal) dx else dy
                    when {
                        canScroll(orientation, dir) -> {
                            // Gonna handle this event ourselves, so prevent the parent from intercepting anything else
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                        else -> {
                            // Ignore the event; handle the touch events outside
                            // this NestedScrollableHost.
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }

    }

    /**
     * Walks up to the nearest ViewPager2 ancestor. Returns null if there is none.
     */
    private val parentViewPager: ViewPager2? get() {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) v = v.parent as? View
        return v as? ViewPager2
    }

    /**
     * Never consumes events itself. It only switches whether ancestors may intercept.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleParentIntercept(e)
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Only the first child is considered for scroll checks.
     */
    private val child: View? get() =  if (childCount > 0) getChildAt(0) else null

}
