package sharing

/** A link to open. */
class AdSessionFactory(val url: String)
