package app.core;

import java.io.OutputStream;

/**
 * Discards everything written and only counts the bytes.
 */
public final class ByteCountingStream extends OutputStream {
    public long count = 0;

    public final void write(int i2) {
        this.count++;
    }

    public final void write(byte[] bArr) {
        this.count += (long) bArr.length;
    }

    public final void write(byte[] bArr, int i2, int i3) {
        // The i2 + i3 < 0 check catches int overflow of offset plus length.
        if (i2 < 0 || i2 > bArr.length || i3 < 0 || i2 + i3 > bArr.length || i2 + i3 < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.count += (long) i3;
    }
}
