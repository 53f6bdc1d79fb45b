/*
 * Helpers that put font data into memory or onto disk. They map a content URI read-only into a
 * buffer, copy a stream or a raw resource into a file, and create uniquely named temporary files
 * in the cache directory. Streams and descriptors opened here are closed before returning; close
 * errors are either attached as suppressed exceptions or ignored. I/O errors are reported by
 * returning null or false.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FontFileUtils {
    public static ByteBuffer mapUriToBuffer(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Opened read-only with no cancellation signal; a provider that gives no descriptor
            // yields null.
            ParcelFileDescriptor parcelFileDescriptor = DescriptorOpener.open(contentResolver, uri, "r", null);
            if (parcelFileDescriptor == null) {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
                return null;
            }
            MappedByteBuffer buffer;
            try {
                FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                try {
                    FileChannel channel = fileInputStream.getChannel();
                    long size = channel.size();
                    // Maps the whole file at its current size; the mapping stays valid after the
                    // stream and descriptor are closed.
                    buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                } catch (Throwable e) {
                    // The stream is closed before rethrowing, and any close error is attached as
                    // suppressed, so the original exception is the one seen.
                    try {
                        fileInputStream.close();
                    } catch (Throwable suppressed) {
                        e.addSuppressed(suppressed);
                    }
                    throw e;
                }
                fileInputStream.close();
            } catch (Throwable e) {
                try {
                    // The descriptor is released on every failure as well; I/O errors then reach
                    // the outer catch and become null.
                    parcelFileDescriptor.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            parcelFileDescriptor.close();
            return buffer;
        } catch (IOException unused) {
            return null;
        }
    }

    public static boolean copyToFile(File file, InputStream inputStream) {
        // Disk writes are allowed on this thread while copying, and the previous StrictMode policy
        // is put back in finally, even after an error.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // false truncates any existing file instead of appending to it.
            fileOutputStream = new FileOutputStream(file, false);
            // Copies 1 KB at a time until read returns -1; a 2,500-byte stream takes writes of
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return true;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Read and write errors are logged and reported as false, and the partly written file
            // stays in place.
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            close(fileOutputStream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int i) {
        InputStream inputStream = null;
        try {
            // The resource stream is closed here in finally, because copyToFile closes only its
            // output stream.
            inputStream = resources.openRawResource(i);
            return copyToFile(file, inputStream);
        } finally {
            close(inputStream);
        }
    }

    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names combine the process id, thread id and a counter, such as .font1234-1240-0, so
        // threads of one process pick different names.
        String prefix = new StringBuilder(".font").append(android.os.Process.myPid()).append("-")
                .append(android.os.Process.myTid()).append("-").toString();
        // Tries up to 100 suffixes. createNewFile returns false when a name is taken, and an I/O
        // error also moves on to the next suffix; after 100 misses the result is null.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    /**
     * Ignores null and swallows close errors, so it can sit in finally blocks without hiding the
     * main result.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    public static final class DescriptorOpener {
        public static ParcelFileDescriptor open(ContentResolver contentResolver, Uri uri, String mode, CancellationSignal cancellationSignal) throws FileNotFoundException {
            return contentResolver.openFileDescriptor(uri, mode, cancellationSignal);
        }
    }
}
