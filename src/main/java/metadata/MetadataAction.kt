package metadata

/** An action offered on the playing item, e.g. open its link. */
class MetadataAction(val title: String, val link: String?)
