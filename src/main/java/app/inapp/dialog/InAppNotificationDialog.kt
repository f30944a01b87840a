/*
 * Builds a full-screen translucent dialog in code that shows an in-app notification. A dimmed
 * outer layout centers a card that holds a title, a web view for media, body text and a row or
 * column of buttons. All views are created and styled in onCreate from the supplied parameters.
 * Each color string is checked against a hex pattern and replaced by a fixed fallback when it does
 * not match. The card and button backgrounds are drawables looked up by name in the host package,
 * and they are recolored and rounded only when they turn out to be GradientDrawables. A button
 * click dismisses the dialog and reports that button's id to a weakly held listener, which must be
 * set through setListener for clicks to do anything.
 */
package app.inapp.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.adswizz.interactivead.internal.model.InAppNotificationParams
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * The activity supplies the context, and the params are read only inside onCreate, where every
 * view is built and styled.
 */
class InAppNotificationDialog(activity: Activity,private val notificationParams: InAppNotificationParams) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    /**
     * These views are assigned only in onCreate, so reading any of them before the dialog has been
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var notificationContainer: LinearLayout
    lateinit var notificationSmallContainer: LinearLayout
    lateinit var titleTextView: TextView
    lateinit var contentTextView: TextView
    lateinit var mediaWebView: WebView
    lateinit var buttonContainer: LinearLayout

    /**
     * Replaces any earlier listener. Only a weak reference is kept, so the caller must hold the
     * listener strongly itself, or button clicks will dismiss the dialog without a callback.
     */
    fun setListener(listener:  DialogListener) {
        listenerRef = WeakReference(listener)
    }
    private var listenerRef: WeakReference<DialogListener>? = null

    interface DialogListener {

        fun onDismissed()
        fun onButtonClicked(buttonId: Int)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close the dialog, so a button click is the only
        // path in this class that dismisses it.
        setCancelable(false)

        notificationContainer = LinearLayout(context)
        notificationContainer.setPadding(40, 40, 40, 40)
        notificationContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        notificationContainer.gravity = Gravity.CENTER


        notificationSmallContainer = LinearLayout(context)
        // The card background is resolved by resource name at run time from the host app's
        // package, not through a compiled R reference.
        val drawableId:Int = context.resources.getIdentifier("small_container_background", "drawable", context.packageName)
        notificationSmallContainer.background = ContextCompat.getDrawable(context, drawableId)
        notificationSmallContainer.gravity = Gravity.CENTER
        notificationSmallContainer.orientation = LinearLayout.VERTICAL
        notificationSmallContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        notificationContainer.addView(notificationSmallContainer)

         titleTextView = TextView(context)
        titleTextView.setPadding(10, 40, 10, 20)
        titleTextView.gravity = Gravity.CENTER
        mediaWebView = WebView(context)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(50, 20, 50, 20)
        mediaWebView.layoutParams = params
         contentTextView = TextView(context)
        contentTextView.setPadding(50, 20, 50, 40)
        buttonContainer = LinearLayout(context)
        notificationSmallContainer.addView(titleTextView)
        notificationSmallContainer.addView(mediaWebView)
        notificationSmallContainer.addView(contentTextView)
        notificationSmallContainer.addView(buttonContainer)
        setContentView(notificationContainer)
        val pattern = HEX_COLOR_PATTERN

        // Values such as #12ab34 or #1a3 pass the pattern. Anything else, including an eight-digit
        // form with alpha, falls back to the fixed default.
        val bgColor = parseColor(if (pattern.matcher(notificationParams.style.backgroundColor).matches()) notificationParams.style.backgroundColor else"#000000")
        // Opacity is a fraction scaled to an alpha value and truncated, so 0.5 * 255 = 127.5
        // becomes 127. setAlphaComponent then replaces the color's alpha with it, so the fraction
        // is expected to lie between 0 and 1.
        val bgOpacity = (notificationParams.style.backgroundOpacity*255).toInt()
        val bgColorWithOpacity = ColorUtils.setAlphaComponent(bgColor,bgOpacity)
        notificationContainer.setBackgroundColor(bgColorWithOpacity)

        val smallContainerColor = parseColor(if (pattern.matcher(notificationParams.style.containerColor).matches()) notificationParams.style.containerColor else "#3E80A4")
        val smallContainerColorOpacity = (notificationParams.style.containerOpacity*255).toInt()
        val smallContainerColorWithOpacity = ColorUtils.setAlphaComponent(smallContainerColor,smallContainerColorOpacity)

        // The border color stays an unparsed string because it is parsed again for the card stroke
        // and for every button stroke.
        val smallContainerBorderColor = if (pattern.matcher(notificationParams.style.borderColor).matches()) notificationParams.style.borderColor else "#4C91B8"

        val background = notificationSmallContainer.background
        // Color, radius and border are applied only when the named drawable is a GradientDrawable.
        // Any other drawable is shown unchanged, and the container color and opacity go unused.
        if (background is GradientDrawable) {
            val radius = notificationParams.style.cornerRadius.toFloat()

           background.apply {
                setColor(smallContainerColorWithOpacity)
                cornerRadius = radius
                // A missing border width gives a zero-width stroke.
                val borderWidth: Int = notificationParams.style.borderWidth?.toInt() ?: 0
                setStroke(borderWidth, parseColor(smallContainerBorderColor))
            }
        }

        // Apply title information
        notificationParams.title?.let { title ->
            titleTextView.text = title.text
            val titleColor = if (pattern.matcher(title.color).matches()) title.color else "#FFFFFF"
            titleTextView.setTextColor(parseColor(titleColor))
        }

        // Apply additional properties for WebView
        mediaWebView.settings.loadWithOverviewMode = true
        mediaWebView.settings.useWideViewPort = true
        mediaWebView.webViewClient = WebViewClient()

        // A null url leaves the web view empty. Any exception from loading is swallowed, so the
        // text and buttons below are still set up.
        notificationParams.media?.let { media ->
            try {
                val url: String? = media.url
                if (url != null) {
                    mediaWebView.loadUrl(url)
                }
            } catch ( ex: Exception) {
                // Do nothing
            }
        }

        notificationParams.text?.let { text ->
            contentTextView.visibility = View.VISIBLE
            contentTextView.text = text.text
            contentTextView.textSize = text.size.toFloat()
            val colorCode = if (pattern.matcher(text.color).matches()) text.color else "#FFFFFF"
            contentTextView.setTextColor(parseColor(colorCode))
            // Unrecognized alignment values fall back to FILL_HORIZONTAL.
            val gravity = when (text.alignment) {
                "center" -> Gravity.CENTER
                "right" -> Gravity.END
                "left" -> Gravity.START
                else -> Gravity.FILL_HORIZONTAL
            }
            contentTextView.gravity = gravity
        }

        // Apply actions button customization
        val buttons = mutableListOf<Button>()
        buttonContainer.removeAllViews()
        // Tracks each button's position, which decides which of its corners get rounded.
        var buttonIndex = 0
        for (buttonData in notificationParams.buttons) {
            val button = Button(context)
            button.text = buttonData.label
            // Each button loads its own instance of the named drawable. mutate() is called before
            // the corner radii change so that the change stays on this button's drawable and does
            // not reach others created from the same resource.
            val drawableId: Int = context.resources.getIdentifier("button_background", "drawable", context.packageName)
            val buttonBackground =ContextCompat.getDrawable(context, drawableId)

            val radius: Float = notificationParams.style.cornerRadius.toFloat()
            if (buttonBackground is GradientDrawable) {
                buttonBackground.setStroke(1, parseColor(smallContainerBorderColor))
                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left. With three or more buttons stacked vertically, only the last one
                // gets both bottom corners rounded, and earlier ones keep the drawable's own
                // corners.
                if (notificationParams.buttons.size > 2) {
                    if (buttonIndex == notificationParams.buttons.size - 1) {
                        val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
                        buttonBackground.mutate().apply {
                            this as GradientDrawable
                            setCornerRadii(cornerRadii)
                        }
                    }
                } else {
                    // With one or two buttons, the first rounds only its bottom-left corner and
                    // the second only its bottom-right, so a single button gets just its
                    // bottom-left corner rounded.
                    when (buttonIndex) {
                        0 -> {
                            val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, radius, radius)
                            buttonBackground.mutate().apply {
                                this as GradientDrawable
                                setCornerRadii(cornerRadii)
                            }
                        }
                        1 -> {
                            val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, 0f, 0f)
                            buttonBackground.mutate().apply {
                                this as GradientDrawable
                                setCornerRadii(cornerRadii)
                            }
                        }
                    }
                }
            }

            button.background = buttonBackground
            button.setPadding(45, 45, 45, 45)
            button.setTextColor(parseColor(if (pattern.matcher(buttonData.textColor).matches()) buttonData.textColor else "#FFFFFF"))
            // Each button reports its own id, which keys its action.
            val buttonId = buttonData.id
            button.setOnClickListener {
                val weakReference = listenerRef
                if (weakReference != null) {
                    // The dialog is dismissed before the listener is called, and only when a
                    // listener has been set. If the reference has been cleared, the click still
                    // dismisses but reports nothing.
                    dismiss()
                    weakReference.get()?.onButtonClicked(buttonId)
                }
            }

            buttons.add(button)
            buttonIndex++

        }

        // Arrange buttons in vertical or horizontal order
        buttonContainer.weightSum = buttons.size.toFloat()
        buttonContainer.orientation = if (buttons.size < 3) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL

        // One params object is shared by every button, giving all of them identical size and
        // weight.
        val buttonParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)

        for (button in buttons) {
            button.layoutParams = buttonParams
            buttonContainer.addView(button)
        }
    }

    companion object {
        /**
         * Accepts # followed by exactly six or exactly three hex digits in either case. Every
         * color check in onCreate uses it.
         */
        private val HEX_COLOR_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")

        /**
         * Color.parseColor takes no short form, so #RGB is first written out as #RRGGBB.
         */
        private fun parseColor(color: String): Int =
            Color.parseColor(if (color.length == 4) color.drop(1).fold("#") { hex, digit -> "$hex$digit$digit" } else color)
}
}
