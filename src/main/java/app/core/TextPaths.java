package app.core;

public final class TextPaths {

    /**
     * Shared singleton; the class has no members of its own.
     */
    public static final TextPaths INSTANCE = new TextPaths();
}
