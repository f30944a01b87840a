package app.cylalix.audio

import com.iab.omid.library.partner.adsession.CreativeType
import com.iab.omid.library.partner.adsession.VerificationScriptResource
import cylalix.common.CylalixAdEventsFactory
import cylalix.common.CylalixAdSessionFactory
import cylalix.common.CylalixMediaEventsFactory
import cylalix.common.CylalixTracker
import cylalix.common.CylalixTrackerData

/**
 * OM SDK tracker for audio creatives. There is no ad view, so tracking starts with the session.
 */
internal class CylalixAudioTrackerImpl(
    verificationScriptResources: List<VerificationScriptResource>,
    cylalixAdSessionFactory: CylalixAdSessionFactory,
    cylalixAdEventsFactory: CylalixAdEventsFactory,
    cylalixAudioEventsFactory: CylalixMediaEventsFactory,
    cylalixAudioData: CylalixTrackerData,
) : CylalixTracker(
    cylalixAdSessionFactory,
    cylalixAdEventsFactory,
    cylalixAudioEventsFactory,
    verificationScriptResources,
    cylalixAudioData,
    CreativeType.AUDIO
)
