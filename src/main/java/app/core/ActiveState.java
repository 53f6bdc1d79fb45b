/*
 * Shared singleton with no fields, whose toString always returns "Active".
 */
package app.core;

public final class ActiveState {

    public static final ActiveState INSTANCE = new ActiveState();

    @Override
    public String toString() {
        return "Active";
    }
}
