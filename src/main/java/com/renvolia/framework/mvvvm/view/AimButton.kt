/*
 * Sets a button's typeface from a tag given in its layout attributes. The custom tag attribute is
 * read first, falling back to android:tag, and the TypedArray is recycled before the value is
 * resolved. After every "@" is removed, the rest is looked up as a string resource name: if one
 * exists, its text is the key given to TypefaceProvider; otherwise the name itself is.
 */
package com.renvolia.framework.mvvvm.view

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import ui.AimStyleable
import rj.TypefaceProvider

class AimButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AimStyleable.AimButton, 0, 0)
        val typefaceAttr = readTypefaceAttr(typedArray, attrs)
        typedArray.recycle()
        setTypefaceFromAttr(typefaceAttr)
    }

    private fun readTypefaceAttr(typedArray: TypedArray, attrs: AttributeSet): String? {
        return typedArray.getString(AimStyleable.AimButton_tag)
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

                // getIdentifier returns 0 when no such string exists; a tag "@bold" becomes
                // "bold", and without a string named bold, "bold" itself is the key.
                if (resId == 0) {
                    typeface = TypefaceProvider.getTypeface(typeFaceId)
                } else {
                    val tag = context.getString(resId)
                    typeface = TypefaceProvider.getTypeface(tag)
                }
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
