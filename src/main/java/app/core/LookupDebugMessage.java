/*
 * Zero-argument function that builds a lookup debug message only when invoked, so callers avoid
 * the string work unless the message is used. It appends the type's name and the query's string
 * form in quotes, followed by a fixed hint about the scope source.
 */
package app.core;

public final class LookupDebugMessage extends Lambda implements ParametersProvider {
    public final TypeRef<?> type;
    public final TitleProvider query;

    public LookupDebugMessage(TypeRef<?> type, TitleProvider q) {
        super(0);
        this.type = type;
        this.query = q;
    }

    @Override
    public Object invoke() {
        StringBuilder sb = BiometricStatusUtil.newBuilder("- lookup? t:'");
        sb.append(TypeNames.nameOf(this.type));
        sb.append("' - q:'");
        // Appending an Object uses String.valueOf, so a null query shows as "null".
        sb.append(this.query);
        sb.append("' look at scope source");
        return sb.toString();
    }
}
