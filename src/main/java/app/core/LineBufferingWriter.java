/*
 * Writer that gathers characters into buffer until a line ends. A newline, flush or close each end
 * the pending line by taking its text and clearing the buffer. Newline characters are never
 * stored.
 */
package app.core;

import java.io.Writer;

public final class LineBufferingWriter extends Writer {

    /**
     * Pending message data.
     */
    public StringBuilder buffer = new StringBuilder(128);

    @Override
    public void write(char[] arr, int off, int len) {
        int last = off + len;
        // Writing "ab\ncd" ends the line "ab" at the newline and leaves "cd" pending until the
        // next newline, flush or close.
        for (int i = off; i < last; i++) {
            char c = arr[i];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void close() {
        flushLine();
    }

    public final void flushLine() {
        // With an empty buffer nothing happens, so consecutive newlines produce no empty lines.
        if (buffer.length() > 0) {
            buffer.toString();

            StringBuilder builder = buffer;
            builder.delete(0, builder.length());
        }
    }
}
