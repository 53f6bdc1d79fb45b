/*
 * Stores tagged diagnostic entries, each with a time in milliseconds, in a local SQLite table, and
 * lists the app's granted permissions. Every record and log overload ends in log(tag, String),
 * which inserts one row. The first write opens the database, and onCreate creates the table then.
 * A version change drops the table, so every entry is lost on upgrade.
 */
package app.core

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Keeps the audit log, table auditlog (AuditLogContract), for diagnostics.
 */
class AuditLogger(val context: Context) : SQLiteOpenHelper(context, "auditlog.db", null, 1), KoinComponent {

    val resources: Resources get() = context.resources

    /**
     * Koin resolves this lazily on first access, under the same "sharedPreferences" qualifier that
     * EcasClientProvider uses.
     */
    val enrolmentStore: PreferenceStore by inject(named("sharedPreferences"))

    val featureFlags: FeatureStore by inject()

    /** The database of the log. */
    val dbHelper: SQLiteOpenHelper get() = this

    /** The permissions the app asks for that it has been granted. */
    fun permissions(context: Context): List<String?> {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // requestedPermissions is null when the app requests none, and orEmpty then yields an
        // empty list.
        return info.requestedPermissions.orEmpty().filter {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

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
        // The column names must match those in AuditLogContract.CREATE_TABLE_SQL, or the insert
        // fails and returns -1.
        writableDatabase.insert("auditlog", null, values)
    }
}
