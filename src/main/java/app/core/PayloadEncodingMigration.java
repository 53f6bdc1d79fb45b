/*
 * Schema migration that adds a text column, payload_encoding, to the events table with a single
 * ALTER TABLE; existing rows get NULL there.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class PayloadEncodingMigration implements Migrations.Migration {
    public static final PayloadEncodingMigration INSTANCE = new PayloadEncodingMigration();

    @Override
    public final void migrate(SQLiteDatabase db) {
        String str = Migrations.TAG;
        db.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
    }
}
