/*
 * Shrinks and lifts a floating action button as the app bar it depends on collapses. The first
 * bottom edge seen is kept as the reference, and each later change compares against it.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlin.math.pow

class ScheduleDetailFABShrinkBehavior : CoordinatorLayout.Behavior<FloatingActionButton> {

    constructor()
    /**
     * The two constructors let the behaviour be created in code or from layout attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var initialBottom: Int? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean = dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {

        (dependency as? AppBarLayout)?.let { depAppBar ->

            // get and set the initial bottom point of the app bar
            if (initialBottom == null) initialBottom = depAppBar.bottom

            val initHeightF = initialBottom?.toFloat() ?: 1f
            val translateDiff = initHeightF - depAppBar.bottom.toFloat()

            val alphaUnit = translateDiff / initHeightF
            // The fraction of the original height still showing is raised to the fifth power, so
            // shrinking speeds up as the bar collapses. With an initial bottom of 400 and a
            // current bottom of 360, 0.9^5 gives about 0.59. A bottom of 440 gives 1.1^5, which is
            // capped at 1.
            val scale = (1 - alphaUnit).pow(5f).let { push -> if (push > 1) 1f else push }

            // Scales below 0.25 snap to 0. For example, a bottom of 200 out of 400 gives 0.5^5 =
            // 0.03, which hides the button.
            child.scaleX = if (scale < 0.25f) 0f else scale
            child.scaleY = if (scale < 0.25f) 0f else scale
            // Moves the button up by half the collapse distance, for example by 100 pixels when
            // the bar has shrunk from 400 to 200.
            child.translationY = -(translateDiff / 2)

        }

        return false

    }



}
