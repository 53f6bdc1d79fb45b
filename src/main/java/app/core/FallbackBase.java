package app.core;

/**
 * Memberless final class.
 */
public final class FallbackBase {
}
