// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.0.1 API): loads nothing from a
// network and answers every ad request as an unfilled ad.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public final class PublisherAdRequest {
    private final Bundle customTargeting;

    private PublisherAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() { return customTargeting; }

    public static final class Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public PublisherAdRequest build() { return new PublisherAdRequest(customTargeting); }
    }
}
