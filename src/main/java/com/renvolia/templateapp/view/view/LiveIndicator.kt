/*
 * Hosts an image whose drawable is set to an animation resource, with calls to loop or stop that
 * animation and to tint it.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

import com.renvolia.framework.mvvvm.view.AIMImageView

import res.DrawableIds
import res.LayoutIds
import res.ViewIds

import widgets.ImageViewUtils

class LiveIndicator : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initView() }

    private var indicator: AIMImageView? = null


    private fun initView() {

        FrameLayout.inflate(context, LayoutIds.liveIndicator, this)
        indicator = findViewById(ViewIds.liveIndicatorImage)
        indicator?.setImageResource(DrawableIds.liveIndicatorAnimation)

    }

    fun startAnimation() {
        (indicator?.drawable as AnimationDrawable?)?.apply {
            isOneShot = false
            start()
        }
    }

    fun stopAnimation() {
        (indicator?.drawable as AnimationDrawable?)?.stop()
    }

    fun setAnimationColor(color: Int) {
        // Does nothing if the image view was not found during inflation.
        indicator?.apply { ImageViewUtils.tint(this, color) }
    }

}
