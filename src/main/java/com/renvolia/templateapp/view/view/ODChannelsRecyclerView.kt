/*
 * A list of on-demand channels that keeps the layout manager from its base class and holds one
 * ODChannelsAdapter at a time.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import channels.ODChannelsAdapter

import widgets.BaseRecyclerView

class ODChannelsRecyclerView : BaseRecyclerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var adapter: ODChannelsAdapter? = null

    fun clearAdapter() {
        adapter?.deleteAll()
        adapter = null
        setAdapter(null as RecyclerView.Adapter<*>?)
    }

    fun setAdapter(adapter: ODChannelsAdapter) {
        // Clears and empties any previous adapter before attaching the new one. The cast below
        // routes to RecyclerView's setAdapter rather than back into this overload.
        clearAdapter()
        this.adapter = adapter
        setAdapter(adapter as RecyclerView.Adapter<*>)
    }

}
