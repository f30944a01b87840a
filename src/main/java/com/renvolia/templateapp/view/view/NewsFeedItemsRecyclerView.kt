/*
 * A vertical list of news feed items that owns at most one NewsFeedItemsAdapter and empties it
 * before detaching it.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import news.NewsFeedItemsAdapter

import widgets.BaseRecyclerView

class NewsFeedItemsRecyclerView : BaseRecyclerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var adapter: NewsFeedItemsAdapter? = null

    override fun setupLayoutManager() {
        super.setupLayoutManager()
        // Runs after the base setup, so this vertical linear manager replaces any layout manager
        // set there.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun clearAdapter() {
        // Deletes the old adapter's items before it is released, so it keeps none of them.
        adapter?.deleteAll()
        adapter = null
        setAdapter(null as RecyclerView.Adapter<*>?)

    }

    fun setAdapter(adapter: NewsFeedItemsAdapter) {
        clearAdapter()
        this.adapter = adapter
        // The cast selects RecyclerView's own setAdapter; without it, this overload would call
        // itself without end.
        setAdapter(adapter as RecyclerView.Adapter<*>)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

}
