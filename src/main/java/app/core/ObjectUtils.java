package app.core;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Commonly used methods for object manipulation.
 */
public final class ObjectUtils {

    /**
     * Determines whether two possibly-null objects are equal. If both Object1 and Object2 are
     * null, true is returned.
     * 
     * @param a One object to be tested for equality.
     * @param b The other object to be tested for equality.
     *
     * @return <code>true</code> if Object1 is equal to Object2.
     */
    public static boolean equal(final Object a, final Object b) {
        // The identity check covers both-null and the same instance; equals runs only on a
        // non-null a, and b may be null.
        return a == b || a != null && a.equals(b);
    }


    /**
     * Builds text like "Point{x=1, y=2}" from the reference's simple class name and the added
     * pairs in insertion order.
     */
    public static final class ToStringHelper {

        /**
         * The object instance to be represented.
         */
        public final Object reference;

        /**
         * All the value fields.
         */
        public final ArrayList valueStrings;

        public ToStringHelper(final Object paramObject) {
            super();
            // A null reference is rejected here, so toString can read its class without a check.
            Objects.requireNonNull(paramObject, "null reference");
            this.reference = paramObject;
            this.valueStrings = new ArrayList();
        }

        @Override
        public final String toString() {
            final StringBuilder stringBuilder = new StringBuilder(100);
            stringBuilder.append(this.reference.getClass().getSimpleName());
            stringBuilder.append('{');
            for (int length = this.valueStrings.size(), i = 0; i < length; ++i) {
                stringBuilder.append((String) this.valueStrings.get(i));
                // No separator follows the last entry; with no entries the output is "Name{}".
                if (i < length - 1) {
                    stringBuilder.append(", ");
                }
            }
            stringBuilder.append('}');
            return stringBuilder.toString();
        }

        public final ToStringHelper add(final String name, final Object object) {
            // String.valueOf turns a null value into "null"; a null name throws at length().
            final String value = String.valueOf(object);
            this.valueStrings.add(new StringBuilder(value.length() + 1 + name.length()).append(name).append("=").append(value).toString());
            return this;
        }
    }
}
