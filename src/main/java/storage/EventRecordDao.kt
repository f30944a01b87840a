/*
 * Single-table access keyed by uuid, through the helper's databases.
 */
package storage

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import storage.model.EventRecord

/**
 * Reads and writes the stored analytics batches.
 */
class EventRecordDao(private val helper: SQLiteOpenHelper) {

    fun insert(record: EventRecord) {
        val values = ContentValues()
        values.put("uuid", record.uuid)
        values.put("payload", record.payload)
        // replace: a second insert with the same uuid overwrites the first row.
        helper.writableDatabase.replace(TABLE, null, values)
    }

    fun get(uuid: String): EventRecord? {
        // use closes the cursor on every path. Since uuid is the primary key, at most one row
        // matches.
        helper.readableDatabase.query(TABLE, arrayOf("uuid", "payload"), "uuid = ?", arrayOf(uuid), null, null, null).use { cursor ->
            return if (cursor.moveToFirst()) EventRecord(cursor.getString(0), cursor.getString(1)) else null
        }
    }

    fun delete(uuid: String) {
        // Deleting an absent uuid changes nothing.
        helper.writableDatabase.delete(TABLE, "uuid = ?", arrayOf(uuid))
    }

    companion object {
        const val TABLE = "event_record"
    }
}
