/*
 * Singleton encoder that writes one field. encode casts its arguments to
 * MessagingClientEventHolder and EncoderContext, then adds the holder's extension under the
 * messagingClientEventExtension descriptor. An argument of the wrong type throws
 * ClassCastException.
 */
package app.core;

import java.io.IOException;

public final class MessagingClientEventEncoder implements Encoder {
    public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    public static final FieldDescriptor descriptor = FieldDescriptor.of("messagingClientEventExtension");

    @Override
    public final void encode(Object keystore, Object dataEncoderContext) throws IOException {
        MessagingClientEventHolder holder = (MessagingClientEventHolder) keystore;
        ((EncoderContext) dataEncoderContext).addObject(descriptor, holder.getMessagingClientEventExtension());
    }
}
