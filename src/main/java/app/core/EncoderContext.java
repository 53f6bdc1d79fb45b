/*
 * Interface for writing typed values against Firebase FieldDescriptor keys. Every add method
 * returns an EncoderContext, so calls can be chained, and each may throw IOException.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

    EncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

    EncoderContext addObject(FieldDescriptor fieldDescriptor, Object value) throws IOException;

    EncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException;
}
