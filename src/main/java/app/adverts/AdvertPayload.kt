/*
 * Root of the parsed advert JSON; groups stays null when missing.
 */
package app.adverts

class AdvertPayload {
    var groups: List<AdvertGroup>? = null
        private set
}
