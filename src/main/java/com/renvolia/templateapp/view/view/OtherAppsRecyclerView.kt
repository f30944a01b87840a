/*
 * Lays out other apps in a two-column vertical grid backed by an OtherAppsAdapter.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import apps.OtherAppsAdapter

import widgets.BaseRecyclerView

class OtherAppsRecyclerView : BaseRecyclerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var adapter: OtherAppsAdapter? = null

    fun clearAdapter() {
        adapter?.deleteAll()
        adapter = null
        // No cast is needed here, because the typed setter has a different name and so cannot be
        // picked.
        setAdapter(null)
    }

    fun setOtherAppsAdapter(adapter: OtherAppsAdapter) {
        // Replaces the current adapter directly; the previous adapter's items are emptied only
        // through clearAdapter.
        this.adapter = adapter
        setAdapter(adapter)
    }

    override fun setupLayoutManager() {
        // Replaces the base setup entirely with a grid of two spans.
        layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
    }

}
