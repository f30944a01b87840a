/*
 * Schema version 1 with one table; its uuid primary key is what makes EventRecordDao's replace
 * overwrite.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's database, one file per player id.
 */
class SdkDatabase(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    /**
     * One DAO per database, shared by every caller.
     */
    private val eventRecordDao = EventRecordDao(this)

    fun eventRecordDao(): EventRecordDao = eventRecordDao

    override fun onCreate(db: SQLiteDatabase) {
        // IF NOT EXISTS keeps onCreate harmless on a file that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS ${EventRecordDao.TABLE} (uuid TEXT NOT NULL PRIMARY KEY, payload TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
