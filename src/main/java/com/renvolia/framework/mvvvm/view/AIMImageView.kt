/*
 * Open AppCompatImageView subclass with the two-argument constructor that layout inflation calls.
 */
package com.renvolia.framework.mvvvm.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class AIMImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
