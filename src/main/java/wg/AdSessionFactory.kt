/*
 * C fixes the provider's MediaEvents config type; either factory method may return null.
 */
package wg

import android.content.Context

/**
 * An ad provider: makes the ads of a request with its config.
 */
abstract class AdSessionFactory<C : MediaEvents> {
    abstract var config: C

    abstract fun createAd(context: Context, request: AdRequest): Ad?

    abstract fun createAdLoader(request: AdRequest): AdLoader?
}
