/*
 * Holds the SQL that creates and drops the auditlog table. Both strings are built once in the
 * static initializer with String.format under Locale.US, so the text does not depend on the device
 * locale.
 */
package app.core;

import android.provider.BaseColumns;

import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class AuditLogContract
        implements BaseColumns {
    public static final Columns COLUMNS = new Columns();
    public static final String DROP_TABLE_SQL;
    public static final String CREATE_TABLE_SQL;

    public AuditLogContract() {
    }

    public static final class Columns {
    }

    static {
        Locale locale = Locale.US;
        Object[] names = new Object[5];
        names[0] = "auditlog";
        names[1] = "_id";
        names[2] = "timestamp";
        names[3] = "tag";
        names[4] = "trace";
        // Yields "CREATE TABLE auditlog (_id INTEGER PRIMARY KEY, timestamp DATETIME,tag
        // TEXT,trace TEXT)". The _id column matches the BaseColumns _ID name.
        String createTable = String.format(locale, "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s DATETIME,%s TEXT,%s TEXT)", Arrays.copyOf(names, 5));
        Intrinsics.checkNotNullExpressionValue(createTable, "format(locale, format, *args)");
        CREATE_TABLE_SQL = createTable;
        // Yields "DROP TABLE IF EXISTS auditlog", which does not fail when the table is absent.
        String dropTable = String.format(locale, "DROP TABLE IF EXISTS %s", Arrays.copyOf(new Object[]{"auditlog"}, 1));
        Intrinsics.checkNotNullExpressionValue(dropTable, "format(locale, format, *args)");
        DROP_TABLE_SQL = dropTable;
    }
}
