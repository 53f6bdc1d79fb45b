/*
 * Declares one operation that builds a Channel from a name, a Format and a Converter.
 */
package app.core;

public interface Factory
{
    Channel create(String name, Format format, Converter converter);
}
