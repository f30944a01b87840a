/*
 * Stores and removes queued events in one SQLite table through the helper it is given. insert
 * writes a batch in one transaction, and getEvents reads the oldest rows by ascending id. delete
 * removes rows by the ids that getEvents filled in, so the events passed to it must come from
 * getEvents.
 */
package com.adswizz.mercury.plugin.internal.db

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import storage.Event2

/**
 * Inserts, reads (oldest first) and deletes stored Mercury events.
 */
class MercuryEventDao(private val helper: SQLiteOpenHelper) {

    /**
     * One transaction covers the whole batch, so an exception thrown part way undoes every row of
     * it.
     */
    fun insert(vararg events: Event2) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            events.forEach { event ->
                val values = ContentValues()
                values.put("event_uuid", event.eventUuid)
                values.put("payload_message_type", event.payloadMessageType)
                values.put("client_fields", event.clientFields)
                values.put("payload", event.payload)
                db.insert(TABLE, null, values)
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getEvents(limit: Int): List<Event2> {
        val events = mutableListOf<Event2>()
        // Rows are sorted by the autoincrement id, so the oldest events come first, and at most
        // limit rows are returned; with limit 100 and 250 rows stored, this gives the first 100.
        helper.readableDatabase.query(
            TABLE,
            arrayOf("id", "event_uuid", "payload_message_type", "client_fields", "payload"),
            null, null, null, null, "id", limit.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection above: 0 is the id, which Event2 takes as
                // its last argument.
                events.add(Event2(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getBlob(4), cursor.getLong(0)))
            }
        }
        return events
    }

    fun delete(events: List<Event2>) {
        val db = helper.writableDatabase
        // Runs one delete per event by its row id, each on its own; an id that no longer exists
        // deletes nothing.
        events.forEach { db.delete(TABLE, "id = ?", arrayOf(it.id.toString())) }
    }

    companion object {
        const val TABLE = "mercury_event"
    }
}
