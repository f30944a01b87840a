/*
 * attachToHost tells the callback, when one is set, that this fragment attached; a callback that
 * is not a Host makes the cast throw.
 */
package ui.host

import ui.base.HostedFragment

class ChannelFragment : HostedFragment<ChannelFragment.Host>() {

    interface Host : HostedFragment.Callback<ChannelFragment>

    fun attachToHost() {
        (getCallback() as Host?)?.onFragmentAttached(this)
    }
}
