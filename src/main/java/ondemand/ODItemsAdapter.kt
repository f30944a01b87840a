package ondemand

import com.renvolia.templateapp.core.od.ODItem
import recycler.BaseRecycler

class ODItemsAdapter(items: List<ODItem>, onItemClick: ((ODItem) -> Unit)? = null) :
    BaseRecycler.ItemsAdapter<ODItem>(items, { it.title }, onItemClick)
