/*
 * Fallback encoder that always fails, raising EncodingException with the value's canonical class
 * name.
 */
package app.core;

public final class MissingEncoder implements Encoder {
    public static final MissingEncoder INSTANCE = new MissingEncoder();

    @Override
    public final void encode(Object value, Object context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
