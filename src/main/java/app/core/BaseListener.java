/*
 * Accepts text that is non-null and has at least one non-whitespace character, so null, "" and "
 * " are rejected.
 */
package app.core;

import kotlin.text.StringsKt;

/**
 * The check of a free text field: any text that is not blank.
 */
public final class BaseListener implements StringPredicate {
    @Override
    public boolean matches(String value) {
        return value != null && !StringsKt.isBlank(value);
    }
}
