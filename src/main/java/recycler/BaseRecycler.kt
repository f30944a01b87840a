/*
 * Shared RecyclerView bases. Adapters clear each holder's bound item when its row is recycled, and
 * holders keep the item they were last bound to. ItemsAdapter shows a list as one text line per
 * item, with an optional tap handler.
 */
package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvolia.templateapp.R

/**
 * Bases of the app's lists.
 */
class BaseRecycler {

    abstract class BaseRecyclerViewAdapter<VH : BaseViewHolder<*>> : RecyclerView.Adapter<VH>() {

        /** Called when the list's owner goes, so rows stop observing it. */
        open fun clearLifecycleOwner() {}

        override fun onViewRecycled(holder: VH) {
            // Drops the holder's item, so a row waiting in the pool keeps no reference to it.
            holder.onRecycled()
        }
    }

    abstract class BaseViewHolder<VM>(v: View) : RecyclerView.ViewHolder(v) {

        var viewModel: VM? = null
            /**
             * Only bind and onRecycled change it.
             */
            private set

        open fun bind(vm: VM) {
            viewModel = vm
        }

        open fun onRecycled() {
            viewModel = null
        }
    }

    /**
     * A list of items shown as one line of text each; a tap reports the item.
     */
    open class ItemsAdapter<T>(
        items: List<T>,
        private val label: (T) -> String?,
        private val onItemClick: ((T) -> Unit)? = null
    ) : BaseRecyclerViewAdapter<ItemsAdapter.ItemHolder<T>>() {

        /**
         * A private copy, so deleteAll leaves the caller's list untouched.
         */
        private val items = items.toMutableList()

        class ItemHolder<T>(v: View) : BaseViewHolder<T>(v) {
            val text: TextView = ViewCompat.requireViewById(v, R.id.item_text)
        }

        fun deleteAll() {
            // The size is taken before clearing: with 5 items, removal of positions 0 to 4 is
            // announced; an empty list announces 0 removals.
            val count = items.size
            items.clear()
            notifyItemRangeRemoved(0, count)
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<T> =
            ItemHolder<T>(LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false))

        override fun onBindViewHolder(holder: ItemHolder<T>, position: Int) {
            val item = items[position]
            holder.bind(item)
            // A null label shows as empty text.
            holder.text.text = label(item) ?: ""
            // The listener is set on every bind, so a reused row reports the item it shows now.
            holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
