/*
 * A single callback that receives a write request, its context and its result.
 */
package app.core;

public interface ReportWriteCallback {
    void write(WriteRequest request, WriteContext context, WriteResult result);
}
