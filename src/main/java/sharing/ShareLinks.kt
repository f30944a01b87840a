package sharing

/** Links to share. */
class ShareLinks(val links: Array<String>)
