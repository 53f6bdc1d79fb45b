/*
 * One class implements several small callbacks, and the int kind picks the behaviour in the
 * methods that switch on it. transform throws an open-timeout exception for kind 0 and otherwise
 * reports whether a cursor has rows. readFromJson delegates to a generic value parser for kind 3
 * and otherwise parses a channel object. detectDeviceType ignores kind, and the four shared
 * instances carry kinds 1 to 4.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public final class MultiTypeAdapter implements RedirectRuleSet.Callback, ForegroundTracker.Callback, JsonParsers.ObjectParser {
    /**
     * Selector read by transform and readFromJson; detectDeviceType does not consult it.
     */
    public final int kind;
    public static final MultiTypeAdapter CURSOR_COUNT_CHECKER = new MultiTypeAdapter(1);
    public static final MultiTypeAdapter DEVICE_TYPE_DETECTOR = new MultiTypeAdapter(2);
    public static final MultiTypeAdapter CURSOR_NON_EMPTY_CHECKER = new MultiTypeAdapter(3);
    public static final MultiTypeAdapter CHANNEL_JSON_PARSER = new MultiTypeAdapter(4);

    @Override
    public final Object transform(Object event) {
        switch (this.kind) {
            case 0:
                // Kind 0 treats the event as the Throwable behind the timeout, wraps it as the
                // cause and throws, so this branch never returns.
                Throwable th = (Throwable) event;
                Logger logger = RedirectRuleSet.LOGGER;
                throw new OpenTimeoutException("Timed out while trying to open db.", th);
            default:
                Cursor cursor = (Cursor) event;
                Logger logger2 = RedirectRuleSet.LOGGER;
                // Every other kind treats the event as a cursor: a cursor with 3 rows yields TRUE,
                // an empty one FALSE.
                return Boolean.valueOf(cursor.getCount() > 0);
        }
    }

    @Override
    public final String detectDeviceType(Object configProvider) {
        Context context = (Context) configProvider;
        int i = Build.VERSION.SDK_INT;
        // Checks run in a fixed order, so a device reporting several features gets the first match
        // among tv, watch and auto.
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            return "tv";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        // The embedded feature is queried only on API level 26 and above.
        if (i >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
            return "embedded";
        }
        // An empty string means none of the checked form factors was reported.
        return "";
    }

    @Override
    public final Object readFromJson(JsonReader reader) throws IOException {
        switch (this.kind) {
            case 3:
                return JsonParsers.parseValue(reader);
            default:
                ParserConfig config = JsonParsers.CONFIG;
                // Fields collect in a builder and are assembled only by build, after the whole
                // object has been consumed.
                ChannelBuilder.Builder builder = new ChannelBuilder.Builder();
                reader.beginObject();
                while (reader.hasNext()) {
                    String nextName = reader.nextName();
                    Objects.requireNonNull(nextName);
                    // Keys may come in any order, and a repeated key overwrites the earlier value.
                    // Unknown keys have their values skipped, which keeps the reader positioned
                    // for the next name.
                    switch (nextName) {
                        case "name":
                            String nextString = reader.nextString();
                            Objects.requireNonNull(nextString, "Null name");
                            builder.name = nextString;
                            break;
                        case "frames":
                            // Each frames element is parsed in turn until the array ends, then the
                            // list is wrapped as an ImmutableList.
                            ArrayList arrayList = new ArrayList();
                            reader.beginArray();
                            while (reader.hasNext()) {
                                arrayList.add(JsonParsers.parseFrame(reader));
                            }
                            reader.endArray();
                            builder.frames = new ImmutableList(arrayList);
                            break;
                        case "importance":
                            builder.importance = reader.nextInt();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                return builder.build();
        }
    }

    public MultiTypeAdapter(int kind) {
        this.kind = kind;
    }
}
