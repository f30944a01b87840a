/*
 * Opens the SQLite file that holds events waiting for upload, creates its single table on first
 * use and hands out one DAO bound to this helper.
 */
package com.adswizz.mercury.plugin.internal.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The store of Mercury events waiting for upload.
 */
class MercuryEventDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, 1) {

    private val eventDao = MercuryEventDao(this)

    fun eventDao(): MercuryEventDao = eventDao

    override fun onCreate(db: SQLiteDatabase) {
        // Every column except id is NOT NULL, so an event with a null field fails its insert; the
        // autoincrement id sets the upload order.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${MercuryEventDao.TABLE} (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "event_uuid TEXT NOT NULL, payload_message_type TEXT NOT NULL, client_fields TEXT NOT NULL, payload BLOB NOT NULL)"
        )
    }

    /**
     * Runs only when the constructor is given a version higher than the stored one; at version 1
     * it has nothing to do.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val NAME = "mercury_events.db"
    }
}
