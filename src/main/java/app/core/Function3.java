/*
 * Declares only getValue, which returns Object; its four type parameters appear in no member.
 */
package app.core;

/**
 * A Result2 that also exposes its value as a plain Object through getValue.
 */
public interface Function3<P1, P2, P3, R> {
    Object getValue();
}
