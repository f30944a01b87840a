package storage.model

/**
 * One stored batch of analytics events, kept until the upload worker with the same uuid has sent
 * it.
 */
data class EventRecord(
    val uuid: String,
    val payload: String?
)
