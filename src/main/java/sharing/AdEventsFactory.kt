package sharing

/** What a header action addresses: the station's SMS number or telephone number. */
class AdEventsFactory(val number: String)
