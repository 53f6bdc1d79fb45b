/*
 * Encodes a Boolean by casting the value and writer and handing the Boolean to the writer's
 * encode.
 */
package app.core;

import java.io.IOException;

/**
 * Encoder for {@link Boolean} values.
 */
public final class BooleanSerializer implements ObjectEncoder {

    public static final BooleanSerializer INSTANCE = new BooleanSerializer();

    @Override
    public final void encode(Object value, Object writer) throws IOException {
        // A value that is not a Boolean, or a writer that is not a ValueWriter, throws
        // ClassCastException before anything is written.
        Boolean bool = (Boolean) value;
        ValueWriter valueWriter = (ValueWriter) writer;
        JsonEncoding.Defaults defaults = JsonEncoding.DEFAULTS;
        valueWriter.encode(bool);
    }
}
