/*
 * A vertical list of on-demand items that swaps its ODItemsAdapter by first deleting the old
 * adapter's items and detaching it, then attaching the new one.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ondemand.ODItemsAdapter

import widgets.BaseRecyclerView

class ODItemRecyclerView : BaseRecyclerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var adapter: ODItemsAdapter? = null

    override fun setupLayoutManager() {
        super.setupLayoutManager()
        // Set after the base setup, so this vertical linear manager is the one that stays.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun clearAdapter() {
        adapter?.deleteAll()
        adapter = null
        setAdapter(null as RecyclerView.Adapter<*>?)
    }

    fun setAdapter(adapter: ODItemsAdapter) {
        clearAdapter()
        this.adapter = adapter
        // Casting to the base adapter type picks RecyclerView's method, not this overload.
        setAdapter(adapter as RecyclerView.Adapter<*>)
    }

}
