/*
 * Reads the JVM default charset name once at class load and flags whether it equals SJIS or
 * EUC_JP, ignoring case.
 */
package app.core;

import java.nio.charset.Charset;

public final class CharsetUtils {

    public static final String defaultCharsetName = Charset.defaultCharset().name();

    public static final boolean isJapaneseCharset = "SJIS".equalsIgnoreCase(
            CharsetUtils.defaultCharsetName
    ) || "EUC_JP".equalsIgnoreCase(CharsetUtils.defaultCharsetName);
}
