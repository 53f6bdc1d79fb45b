/*
 * Declares a single method that returns a title string.
 */
package app.core;

public interface TitleProvider {
    String getTitle();

}
