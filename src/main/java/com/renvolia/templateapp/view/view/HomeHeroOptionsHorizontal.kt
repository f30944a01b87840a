/*
 * Shows a horizontal row of option buttons inflated through data binding. Each button carries its
 * OptionType as its view tag, so one shared click listener can report the tapped option to the
 * registered callback. initViews runs from the constructor, so the binding and tags exist before
 * setCallback, setOptions or setViewModel are called. setOptions decides for each option whether
 * its button is shown, and setViewModel hands the view model to the binding for the layout's own
 * expressions.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner

import com.renvolia.templateapp.viewmodel.view.HomeHeroOptionsVM

import databinding.HomeHeroOptionsBinding

import res.LayoutIds

import ui.HomeHeroOptions
import ui.HomeHeroOptionsCallback

import utils.ViewUtils

class HomeHeroOptionsHorizontal : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initViews() }

    companion object {
        /**
         * Reads the option back from the tag set in initViews, so a tap on the share button
         * reports OptionType.SHARE. With no callback set, the tap is dropped.
         */
        private fun onOptionClicked(row: HomeHeroOptionsHorizontal, view: View) { row.callback?.onOptionSelected(view.tag as OptionType) }
    }

    private var callback: HomeHeroOptionsCallback? = null
    /**
     * One listener serves all the buttons wired in initViews and tells them apart only by their
     * tags.
     */
    private val clickListener = View.OnClickListener { view -> onOptionClicked(this, view) }

    private var binding: HomeHeroOptionsBinding? = null

    fun initViews() {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates with this frame as root and attachToRoot true, so the layout becomes this
        // view's content. The returned binding is used for all later tag, listener and visibility
        // changes.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.homeHeroOptionsHorizontal, this, true)
        // The activity found for this view must be a LifecycleOwner, or the cast throws. The owner
        // lets the binding observe LiveData.
        binding?.lifecycleOwner = ViewUtils.getActivity(this) as LifecycleOwner
        // Option values that have no button in this layout fall into the empty else branch and are
        // skipped.
        OptionType.values().forEach {
            when (it) {
                OptionType.SHARE -> { binding?.share?.tag = it; binding?.share?.setOnClickListener(clickListener) }
                OptionType.LIKE -> { binding?.like?.tag = it; binding?.like?.setOnClickListener(clickListener) }
                OptionType.CALL_US -> { binding?.callUs?.tag = it; binding?.callUs?.setOnClickListener(clickListener) }
                OptionType.TEXT_US -> { binding?.textUs?.tag = it; binding?.textUs?.setOnClickListener(clickListener) }
                OptionType.EMAIL_US -> { binding?.emailUs?.tag = it; binding?.emailUs?.setOnClickListener(clickListener) }
                OptionType.RECORD_MESSAGE -> { binding?.recordMessage?.tag = it; binding?.recordMessage?.setOnClickListener(clickListener) }
                OptionType.WHATS_APP -> { binding?.whatsApp?.tag = it; binding?.whatsApp?.setOnClickListener(clickListener) }
                OptionType.MORE -> { binding?.more?.tag = it; binding?.more?.setOnClickListener(clickListener) }
                OptionType.MORE_INFO -> { binding?.moreInfo?.tag = it; binding?.moreInfo?.setOnClickListener(clickListener) }
                else -> { }
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    /**
     * Passing null stops click reports, because onOptionClicked calls the callback through a
     * null-safe reference.
     */
    fun setCallback(callback: HomeHeroOptionsCallback?) {
        this.callback = callback
    }

    fun setOptions(options: HomeHeroOptions) {
        // an option is shown in the row only if it is visible and not moved into the "more" list
        fun resolveVisibility(option: OptionType): Int = if (options.visibleOptions.contains(option) && !options.moreOptions.contains(option)) View.VISIBLE else View.GONE
        // The More button depends only on moreOptions: if even one option was moved there, it
        // shows, even when MORE is absent from visibleOptions.
        fun moreVisibility(): Int = if (options.moreOptions.isNotEmpty()) View.VISIBLE else View.GONE
        fun moreInfoVisibility(): Int = if (options.visibleOptions.contains(OptionType.MORE_INFO)) View.VISIBLE else View.GONE
        OptionType.values().forEach {
            when (it) {
                OptionType.SHARE -> { binding?.share?.visibility = resolveVisibility(it) }
                OptionType.LIKE -> { binding?.like?.visibility = resolveVisibility(it) }
                OptionType.CALL_US -> { binding?.callUs?.visibility = resolveVisibility(it) }
                OptionType.TEXT_US -> { binding?.textUs?.visibility = resolveVisibility(it) }
                OptionType.EMAIL_US -> { binding?.emailUs?.visibility = resolveVisibility(it) }
                OptionType.RECORD_MESSAGE -> { binding?.recordMessage?.visibility = resolveVisibility(it) }
                OptionType.WHATS_APP -> { binding?.whatsApp?.visibility = resolveVisibility(it) }
                OptionType.MORE -> { binding?.more?.visibility = moreVisibility() }
                // MORE_INFO ignores moreOptions. Its label always takes the same visibility as its
                // button.
                OptionType.MORE_INFO -> { moreInfoVisibility().let { visibility -> binding?.moreInfo?.visibility = visibility; binding?.moreInfoLabel?.visibility = visibility } }
                else -> { }
            }
        }
    }

    fun setViewModel(vm: HomeHeroOptionsVM?) {
        binding?.viewModel = vm
    }

}
