package app.core;

/**
 * Memberless final subclass of BaseCompat.
 */
public final class FallbackBase extends BaseCompat {
}
