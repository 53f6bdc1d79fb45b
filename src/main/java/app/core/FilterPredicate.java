/*
 * Checks trimmed text against one of three regular expressions chosen at construction; null never
 * matches.
 */
package app.core;

import java.util.regex.Pattern;

/**
 * The check of a number field: a decimal number (no mode), an unsigned whole number (mode 1) or
 * letters and digits (mode 0).
 */
public final class FilterPredicate implements StringPredicate {
    private final Pattern pattern;

    public FilterPredicate() {
        // For example, "12", "12.5" and "12,5" match, while "12." and ".5" do not.
        this.pattern = Pattern.compile("^[0-9]+([.,][0-9]+)?$");
    }

    public FilterPredicate(int mode) {
        // Any mode other than 1 selects letters and digits.
        this.pattern = Pattern.compile(mode == 1 ? "^[0-9]+$" : "^[A-Za-z0-9]+$");
    }

    @Override
    public boolean matches(String value) {
        return value != null && pattern.matcher(value.trim()).matches();
    }
}
