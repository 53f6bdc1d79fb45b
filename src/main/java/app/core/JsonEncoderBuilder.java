/*
 * Registry that maps classes to encoders, kept in two maps: general encoders and value encoders.
 * Registering a class in one map removes it from the other, so each class has at most one encoder.
 * String, Boolean and Date get value encoders at construction, and registerEncoder can later
 * replace any of them.
 */
package app.core;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class JsonEncoderBuilder implements Resolver {
    public static final DateEncoder DATE_ENCODER = new DateEncoder();
    public final HashMap encoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public FallbackPolicy fallbackPolicy = FallbackPolicy.DEFAULT;
    public boolean enabled = false;

    public JsonEncoderBuilder() {
        registerValueEncoder(String.class, StringSerializer.INSTANCE);
        registerValueEncoder(Boolean.class, BooleanSerializer.INSTANCE);
        registerValueEncoder(Date.class, DATE_ENCODER);
    }

    @Override
    public final Resolver registerEncoder(Class cls, Encoder encoder) {
        this.encoders.put(cls, encoder);
        // Removing the class here lets a general encoder override a default value encoder, for
        // example a custom encoder for Date.
        this.valueEncoders.remove(cls);
        return this;
    }

    public final <T> JsonEncoderBuilder registerValueEncoder(Class<T> cls, ObjectEncoder<? super T> objectEncoder) {
        this.valueEncoders.put(cls, objectEncoder);
        // The same exclusivity rule applies in the other direction.
        this.encoders.remove(cls);
        return this;
    }

    public static final class DateEncoder implements ObjectEncoder {
        /**
         * A single formatter is shared by every DateEncoder instance.
         */
        public static final SimpleDateFormat FORMAT;

        static {
            // Uses millisecond precision and a literal Z suffix. Locale.US keeps digits and
            // separators the same whatever the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The literal Z is only correct because the formatter works in UTC. Equal instants
            // give the same text on devices in any time zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            FORMAT = simpleDateFormat;
        }

        @Override
        public final void encode(Object obj, Object obj2) throws IOException {
            ((ValueWriter) obj2).writeString(FORMAT.format((Date) obj));
        }
    }
}
