package app.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Keeps the audit log, table auditlog (AuditLogContract), for diagnostics.
 */
class AuditLogger(context: Context) : SQLiteOpenHelper(context, "auditlog.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(AuditLogContract.CREATE_TABLE_SQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(AuditLogContract.DROP_TABLE_SQL)
        onCreate(db)
    }

    /**
     * Stores an entry for the tag with the stack trace of the throwable.
     */
    fun record(tag: String, throwable: Throwable) {
        log(tag, Log.getStackTraceString(throwable))
    }

    /** Stores an entry for the tag with the message. */
    fun record(tag: String, message: String) {
        log(tag, message)
    }

    fun logException(tag: String, throwable: Throwable) {
        record(tag, throwable)
    }

    fun log(tag: String, throwable: Throwable) {
        record(tag, throwable)
    }

    fun log(tag: String, trace: String) {
        val values = ContentValues()
        values.put("timestamp", System.currentTimeMillis())
        values.put("tag", tag)
        values.put("trace", trace)
        writableDatabase.insert("auditlog", null, values)
    }
}
