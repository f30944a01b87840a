/*
 * getCallback returns the parent fragment when nested, else the activity, and null when detached.
 */
package ui.base

import androidx.fragment.app.Fragment

/**
 * A fragment that reports to its host: the parent fragment, else the activity.
 */
abstract class HostedFragment<H> : Fragment() {

    interface Callback<F> {
        fun onFragmentAttached(fragment: F)
    }

    fun getCallback(): Any? = parentFragment ?: activity
}
