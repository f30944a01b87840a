package app.inapp.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.adswizz.interactivead.internal.model.InAppNotificationParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InAppNotificationDialogTest {

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun everyButtonReportsItsOwnId() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = InAppNotificationParams(
            null, 0L,
            listOf(
                InAppNotificationParams.Button(7, "Yes", "#FFFFFF", null),
                InAppNotificationParams.Button(3, "No", "#FFFFFF", null),
                InAppNotificationParams.Button(9, "Later", "#FFFFFF", null)
            ),
            InAppNotificationParams.Text("center", "#000000", "Hello", 14.0),
            InAppNotificationParams.Style(1.0, 0.5, "#000000", "#FFFFFF", "#CCCCCC", 2.0, 8.0),
            null,
            InAppNotificationParams.Title("#111111", "Title")
        )
        val clicked = mutableListOf<Int>()
        // The dialog holds its listener weakly, so the test keeps it.
        val listener = object : InAppNotificationDialog.DialogListener {
            override fun onDismissed() {}
            override fun onButtonClicked(interactionIndex: Int) { clicked += interactionIndex }
        }
        val dialogs = (0..2).map { index ->
            InAppNotificationDialog(activity, params).apply {
                setListener(listener)
                show()
                buttons(window!!.decorView)[index].performClick()
            }
        }
        assertEquals(listOf(7, 3, 9), clicked)
        dialogs.forEach { assertFalse(it.isShowing) }
        java.lang.ref.Reference.reachabilityFence(listener)
    }
}
