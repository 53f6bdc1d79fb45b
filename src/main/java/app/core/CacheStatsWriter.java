/*
 * Singleton encoder that writes a CacheState into an EncoderContext as two long fields: the
 * current and the maximum cache size in bytes. Both field descriptors are built once at class
 * load, each with an Encoded-keyed property map wrapped by MapUtils, and are then shared by every
 * encode call.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;

public final class CacheStatsWriter implements Encoder {
    public static final CacheStatsWriter INSTANCE = new CacheStatsWriter();
    public static final FieldDescriptor currentCacheSizeBytesField;
    public static final FieldDescriptor maxCacheSizeBytesField;

    static {
        HashMap currentCacheSizeBytesProperties = MapFactory.createMap(Encoded.class, new ArgBuilder(1));
        currentCacheSizeBytesField = new FieldDescriptor("currentCacheSizeBytes", MapUtils.wrap(currentCacheSizeBytesProperties), null);
        HashMap maxCacheSizeBytesProperties = MapFactory.createMap(Encoded.class, new ArgBuilder(2));
        maxCacheSizeBytesField = new FieldDescriptor("maxCacheSizeBytes", MapUtils.wrap(maxCacheSizeBytesProperties), null);
    }

	@Override
	public final void encode(Object object, Object object2) throws IOException {
		// These casts are unchecked, so a value that is not a CacheState, or a context that is not
		// an EncoderContext, throws ClassCastException before anything is written.
		CacheState cacheState = (CacheState)object;
		EncoderContext encoderContext = (EncoderContext)object2;
		// The current size is written before the maximum size.
		encoderContext.addLong(currentCacheSizeBytesField, cacheState.currentCacheSizeBytes);
		encoderContext.addLong(maxCacheSizeBytesField, cacheState.maxCacheSizeBytes);
	}
}
