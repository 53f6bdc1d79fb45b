/*
 * Tests whether a string value matches a condition.
 */
package app.core;

public interface StringPredicate {
   boolean matches(String value);
}
