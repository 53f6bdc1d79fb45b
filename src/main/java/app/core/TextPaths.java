package app.core;

public final class TextPaths extends BaseTextPaths {

    /**
     * Shared singleton; the class adds nothing beyond BaseTextPaths.
     */
    public static final TextPaths INSTANCE = new TextPaths();
}
