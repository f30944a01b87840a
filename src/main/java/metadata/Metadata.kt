package metadata

/** What is playing, as shown in the header. */
class Metadata(val title: String?, val text: String?)
