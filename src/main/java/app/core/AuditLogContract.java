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
        Object[] object = new Object[5];
        object[0] = "auditlog";
        object[1] = "_id";
        object[2] = "timestamp";
        object[3] = "tag";
        object[4] = "trace";
        String string = String.format(locale, "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s DATETIME,%s TEXT,%s TEXT)", Arrays.copyOf(object, 5));
        Intrinsics.checkNotNullExpressionValue(string, "format(locale, format, *args)");
        CREATE_TABLE_SQL = string;
        String string2 = String.format(locale, "DROP TABLE IF EXISTS %s", Arrays.copyOf(new Object[]{"auditlog"}, 1));
        Intrinsics.checkNotNullExpressionValue(string2, "format(locale, format, *args)");
        DROP_TABLE_SQL = string2;
    }
}
