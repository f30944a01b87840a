package storage

/**
 * One stored Mercury event: the serialized MercuryEvent with the fields of the envelope it is
 * sent in. id is given by the database.
 */
class Event2(
    val eventUuid: String,
    val payloadMessageType: String,
    val clientFields: String,
    val payload: ByteArray,
    val id: Long = 0
)
