package app.core;

public final class CodeAlphabets {
    public static final CodeAlphabets INSTANCE = new CodeAlphabets();
    public static final char[] PRIMARY_ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();

    /**
     * 27 symbols; it also drops 5, 8, B, Q and S.
     */
    public static final char[] SECONDARY_ALPHABET = "234679ACDEFGHJKLMNPRTUVWXYZ".toCharArray();
}
