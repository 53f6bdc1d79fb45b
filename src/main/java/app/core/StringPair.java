/*
 * Abstract holder of two strings, read through getFirst and getSecond.
 */
package app.core;


public abstract class StringPair {

    public abstract String getFirst();

    public abstract String getSecond();
}
