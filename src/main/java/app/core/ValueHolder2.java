package app.core;

/**
 * Key whose equality and hash code are not supported; both methods throw.
 */
public final class ValueHolder2 {

    @Override
    public final boolean equals(Object obj) {
        // throw null raises NullPointerException, so any use as a map key fails.
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
