/*
 * Single-method interface for anything that can supply a Result.
 */
package app.core;

public interface ResultSupplier {
    Result getResult();
}
