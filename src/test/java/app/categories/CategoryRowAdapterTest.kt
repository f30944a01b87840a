/*
 * Checks that the topic list adapter writes each topic's display name into its own row and reports
 * the topic behind a clicked row. The test builds one view holder per adapter position against a
 * plain FrameLayout parent and binds each one. It then forces the pending data bindings to run so
 * that every TextView holds its text before it is read.
 */
package app.categories

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renvolia.templateapp.R
import notifications.Notifications.NotificationTopic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CategoryRowAdapterTest {

    @Test
    fun eachRowShowsItsOwnTopicAndReportsItsClick() {
        val context = RuntimeEnvironment.getApplication()
        val topics = listOf(NotificationTopic("news", "News"), NotificationTopic("sport", "Sport"))
        val clicked = mutableListOf<String>()
        val adapter = CategoryRowAdapter(context, null, topics, object : CategoryRowAdapter.TopicClickListener {
            override fun onTopicClick(topic: NotificationTopic) { clicked += topic.id }
        })
        val parent = FrameLayout(context)
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
        }
        // Data binding applies values lazily, so without executePendingBindings the topic_name
        // text could still be empty when asserted. This flush must come before the first
        // assertEquals.
        rows.forEach { DataBindingUtil.getBinding<ViewDataBinding>(it.itemView)!!.executePendingBindings() }

        assertEquals(listOf("News", "Sport"), rows.map { it.itemView.findViewById<TextView>(R.id.topic_name)!!.text.toString() })
        // Clicks are made in position order, so the captured ids must come back in list order,
        // news then sport.
        rows[0].itemView.performClick()
        rows[1].itemView.performClick()
        assertEquals(listOf("news", "sport"), clicked)
    }
}
