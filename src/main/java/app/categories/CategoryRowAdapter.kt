/*
 * Shows a fixed list of notification topics as rows and passes a tapped row's topic out to an
 * optional listener. Each bound row gets a CategoryRowVM from ViewModelUtils, keyed to its holder.
 * The adapter then makes itself that view model's listener and gives it the row's topic before the
 * holder binds it. The lifecycle owner is handed to each binding only when its row is inflated.
 */
package app.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.renvolia.templateapp.core.ViewModelUtils
import com.renvolia.templateapp.viewmodel.adapter.categories.CategoryRowVM

import databinding.CategoryRowBinding

import notifications.Notifications.NotificationTopic

import recycler.BaseRecycler.BaseRecyclerViewAdapter
import recycler.BaseRecycler.BaseViewHolder

import res.LayoutIds

class CategoryRowAdapter(
    context: Context,
    private var lifecycleOwner: androidx.lifecycle.LifecycleOwner?,
    private val categories: List<NotificationTopic>,
    private var topicListener: TopicClickListener?
): BaseRecyclerViewAdapter<CategoryRowAdapter.CategoryRowHolder>(), CategoryRowVM.CategoryListener {

    interface TopicClickListener {
        fun onTopicClick(topic: NotificationTopic)
    }

    /**
     * Called by a row's view model and passed on to topicListener. If no listener is set, the tap
     * is dropped.
     */
    override fun onTopicClick(notificationTopic: NotificationTopic) {
        topicListener?.onTopicClick(notificationTopic)
    }

    /**
     * Only rows inflated after this call get a null owner. Bindings that were already created keep
     * the owner they were given.
     */
    override fun clearLifecycleOwner() {
        this.lifecycleOwner = null
    }

    abstract class CategoryRowHolder(v: View) : BaseViewHolder<CategoryRowVM>(v)

    /**
     * The listener and topic are set before bind, so the binding sees the topic for this position
     * when it reads the view model.
     */
    override fun onBindViewHolder(holder: CategoryRowHolder, position: Int) {
        val category = categories[position]
        val vm = ViewModelUtils.getViewModel<CategoryRowVM>(holder, CategoryRowVM::class)
        vm.setListener(this)
        vm.setTopic(category)
        holder.bind(vm)
    }

    override fun getItemCount() : Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryRowHolder {
        val binding = DataBindingUtil.inflate<CategoryRowBinding>(LayoutInflater.from(parent.context), LayoutIds.categoryRow, parent, false)
        // A null owner here means the binding has no lifecycle to observe through.
        binding.setLifecycleOwner(lifecycleOwner)
        return BindingRowHolder(binding)
    }

    class BindingRowHolder(private val binding: CategoryRowBinding) : CategoryRowHolder(binding.root) {
        override fun bind(vm: CategoryRowVM) {
            super.bind(vm)
            binding.setVm(vm)
        }

        override fun onRecycled() {
            super.onRecycled()
        }
    }
}
