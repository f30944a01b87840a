/*
 * Carries one ad event: its required type, an optional ad and an optional parameter map, all fixed
 * at construction and returned by the AdEvents getters.
 */
package adplayer;

import ad.manager.VastAd;
import ad.player.AdEvents;
import ad.player.AdMediaFile;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdTrigger implements AdEvents {

    private final AdEventType type;
    private final VastAd ad;
    private final Map<String, Object> parameters;

    public AdTrigger(AdEventType type, VastAd ad, Map<String, ? extends Object> parameters) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.ad = ad;
        // The map is stored as given and cast to Map<String, Object>, with no copy made.
        this.parameters = (Map<String, Object>) parameters;
    }

    /**
     * Convenience form with no parameters, so getParameters then returns null.
     */
    public AdTrigger(AdEventType type, VastAd ad) {
        this(type, ad, null);
    }

    public AdTrigger(AdEventType adEventType, VastAd vastAd, Map map, int mask) {
        this(adEventType, vastAd, null);
    }

    @Override
    public AdMediaFile getAd() {
        return this.ad;
    }

    @Override
    public Map<String, Object> getParameters() {
        return parameters;
    }

    @Override
    public AdEventType getType() {
        return type;
    }
}
