/*
 * Abstract int size provider. CURRENT is picked once by PlatformSupport when the class loads, and
 * Delegating forwards each call to it.
 */
package app.core;

import java.io.Serializable;

public abstract class SizeSource {

    public static final Delegating DELEGATING = new Delegating();

    public static final SizeSource CURRENT = PlatformSupport.INSTANCE.defaultSource();

    public abstract int size();

    public static final class Delegating extends SizeSource implements Serializable {
        @Override
        public final int size() {
            return CURRENT.size();
        }
    }

}
