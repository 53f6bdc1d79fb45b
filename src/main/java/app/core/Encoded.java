/*
 * Annotation type that declares a nested Encoding enum with DEFAULT, SIGNED and FIXED constants.
 */
package app.core;

public @interface Encoded {

    enum Encoding {
        DEFAULT,
        SIGNED,
        FIXED;

        Encoding() {
        }
    }
}
