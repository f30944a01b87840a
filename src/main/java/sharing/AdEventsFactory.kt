package sharing

/** A station to play or open, by its id. */
class AdEventsFactory(val stationId: String)
