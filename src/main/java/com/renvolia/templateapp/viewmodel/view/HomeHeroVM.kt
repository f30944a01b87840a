/*
 * Fills the hero from PlayerCore. setFeature reads the current station's values, and options lists
 * only those actions the station can serve. A selected option becomes one Callbacks call, mostly
 * openLink with a URI prefix and a value, and Home2Fragment's view model supplies Callbacks.
 * Without an attached listener, selections are dropped.
 */
package com.renvolia.templateapp.viewmodel.view

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.view.OptionType
import downloads.MessageEvent
import metadata.Metadata
import metadata.MetadataAction
import mvvm.BaseViewModel
import sharing.ShareTask
import ui.HomeHeroOptions
import ui.HomeHeroOptionsCallback

/**
 * The home screen's hero: the station's title and its option row. Options reach the screen
 * through Callbacks.
 */
class HomeHeroVM : BaseViewModel<HomeHeroVM.Callbacks>(), HomeHeroOptionsCallback {

    interface Callbacks {
        fun openOnDemand(odItem: ODItem)
        fun playLive()
        fun openDynamicLink()
        fun openStation()
        fun openAbout()
        fun shareCurrentSong()
        fun showShare(shareTask: ShareTask)
        fun openScheduleDetail(day: Int, index: Int)
        fun startDownload(downloadRequest: MessageEvent)
        fun showPlayer(headerString: String?, trackString: String?, stationString: String?, isLive: Boolean)
        fun openLink(link: String, value: String?)
        fun showMetadataActions(metadata: Metadata, actions: List<MetadataAction>)
    }

    /**
     * LiveData, observed by the screen, that setFeature replaces.
     */
    val title = MutableLiveData<String?>(null)
    val options = MutableLiveData(HomeHeroOptions(emptyList()))

    /**
     * The first feature of the requested type on the current station, or null when it has none.
     */
    var feature: Startup.Station.Feature? = null
        private set

    /** Shows the current station (else its feature of this type) and the options its values allow. */
    fun setFeature(type: Startup.FeatureType) {
        feature = PlayerCore.getCurrentStationFeaturesByType(type).firstOrNull()
        val station = PlayerCore.currentStation
        // The station's title wins; the feature's title is used only when the station has none.
        title.value = station?.title ?: feature?.title
        // SHARE is always first, and each other option is present only when its value exists,
        // since takeIf yields null and listOfNotNull drops it. With a telephone and an email only,
        // the row is SHARE, CALL_US, EMAIL_US. LIKE and MORE are never offered.
        options.value = HomeHeroOptions(listOfNotNull(
            OptionType.SHARE,
            OptionType.CALL_US.takeIf { station?.telephone != null },
            OptionType.TEXT_US.takeIf { PlayerCore.getSMSNumber() != null },
            OptionType.EMAIL_US.takeIf { station?.email != null },
            OptionType.WHATS_APP.takeIf { station?.whatsApp != null },
            OptionType.RECORD_MESSAGE.takeIf { PlayerCore.recordAudioUrls().isNotEmpty() },
            OptionType.MORE_INFO.takeIf { PlayerCore.getAboutUrls().isNotEmpty() }
        ))
    }

    override fun onOptionSelected(option: OptionType) {
        val callbacks = viewListener() ?: return
        when (option) {
            OptionType.SHARE -> callbacks.shareCurrentSong()
            // The value comes from PlayerCore at click time; Home2Fragment's openLink ignores a
            // null value.
            OptionType.CALL_US -> callbacks.openLink("tel:", PlayerCore.currentStationTelephone)
            OptionType.TEXT_US -> callbacks.openLink("smsto:", PlayerCore.getSMSNumber())
            OptionType.EMAIL_US -> callbacks.openLink("mailto:", PlayerCore.currentStationEmail)
            OptionType.WHATS_APP -> callbacks.openDynamicLink()
            // The first record-audio URL opens without a scheme prefix.
            OptionType.RECORD_MESSAGE -> callbacks.openLink("", PlayerCore.recordAudioUrls().firstOrNull())
            OptionType.MORE_INFO -> callbacks.openAbout()
            // Listed so the when covers every option; these do nothing.
            OptionType.LIKE, OptionType.MORE -> Unit
        }
    }
}
