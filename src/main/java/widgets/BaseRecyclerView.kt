/*
 * The constructor takes the attribute set that layout inflation passes. init calls the open
 * setupLayoutManager, so a subclass overrides it to install a different layout manager.
 */
package widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that sets its own layout manager when made (a vertical list unless overridden).
 */
open class BaseRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    init {
        setupLayoutManager()
    }

    open fun setupLayoutManager() {
        layoutManager = LinearLayoutManager(context)
    }
}
