/*
 * Discards every byte written and only totals how many there were, so output size can be measured
 * without storing it.
 */
package app.core;

import java.io.OutputStream;

public final class ByteCountingStream extends OutputStream {
    public long count = 0;

    public final void write(int b) {
        this.count++;
    }

    /**
     * A null array fails on b.length before anything is counted.
     */
    public final void write(byte[] b) {
        this.count += (long) b.length;
    }

    public final void write(byte[] b, int off, int len) {
        // The off + len < 0 check catches int overflow of offset plus length.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.count += (long) len;
    }
}
