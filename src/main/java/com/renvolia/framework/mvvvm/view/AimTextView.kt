/*
 * Sets a text view's typeface from a tag in its layout attributes, and because the class is open,
 * subclasses get the same lookup. The init block reads the custom tag attribute or else
 * android:tag and recycles the TypedArray. It then strips every "@" and looks the rest up as a
 * string resource name; a found string supplies the TypefaceProvider key, otherwise the stripped
 * name is used.
 */
package com.renvolia.framework.mvvvm.view

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ui.AimStyleable
import rj.TypefaceProvider

open class AimTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AimStyleable.AimTextView, 0, 0)
        val typefaceAttr = readTypefaceAttr(typedArray, attrs)
        typedArray.recycle()
        setTypefaceFromAttr(typefaceAttr)
    }

    private fun readTypefaceAttr(typedArray: TypedArray, attrs: AttributeSet): String? {
        return typedArray.getString(AimStyleable.AimTextView_tag)
            ?: attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag")
    }

    private fun setTypefaceFromAttr(typefaceAttr: String?) {
        typefaceAttr?.let {
            try {
                val typeFaceId = it.replace("@", "")
                val resId = context.resources.getIdentifier(
                    typeFaceId,
                    "string",
                    context.packageName
                )

                if (resId == 0) {
                    typeface = TypefaceProvider.getTypeface(typeFaceId)
                } else {
                    /* Takes in the actual font path */
                    val tag = context.getString(resId)
                    typeface = TypefaceProvider.getTypeface(tag)
                }
            } catch (e: Resources.NotFoundException) {
                // A Resources.NotFoundException is only printed, and the view keeps the typeface
                // it already had.
                e.printStackTrace()
            }
        }
    }
}
