/*
 * A vertical list of schedule episodes holding one ScheduleEpisodesAdapter, whose old items are
 * deleted whenever it is cleared or replaced.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import schedule.ScheduleEpisodesAdapter

import widgets.BaseRecyclerView

class ScheduleEpisodesRecyclerView : BaseRecyclerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var adapter: ScheduleEpisodesAdapter? = null

    override fun setupLayoutManager() {
        super.setupLayoutManager()
        // Called after super, so the vertical linear layout overrides whatever the base class set.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun clearAdapter() {
        adapter?.deleteAll()
        adapter = null
        setAdapter(null as RecyclerView.Adapter<*>?)
    }

    fun setAdapter(adapter: ScheduleEpisodesAdapter) {
        clearAdapter()
        this.adapter = adapter
        // The explicit base-type cast makes this call RecyclerView's setter instead of recursing
        // into this overload.
        setAdapter(adapter as RecyclerView.Adapter<*>)
    }
}
