/*
 * Builds an uppercase identifier from a 10-byte buffer and a device identifier, and stores it in a
 * static field shared by all instances. The buffer holds the current seconds (4 bytes),
 * milliseconds (2), a process-wide counter (2) and the process id (2), in that order. Hex parts of
 * the buffer are then joined with the first 12 hex characters of the device identifier. Each new
 * instance overwrites the shared value, so toString on an older instance returns the newest id.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class UniqueId {
    /**
     * Shared by every instance and starting at 0, so the first id uses 1. Only its low 16 bits
     * reach the id, so it repeats every 65536 ids.
     */
    public static final AtomicLong counter = new AtomicLong(0);
    public static String value;

    public UniqueId(DeviceInfo deviceInfo) {
        byte[] bArr = new byte[10];
        long time = new Date().getTime();
        long seconds = time / 1000;
        long millis = time % 1000;
        ByteBuffer intBuffer = ByteBuffer.allocate(4);
        // The cast keeps only the low 32 bits of the seconds. putInt writes in the buffer's
        // default big-endian order, so the order call after it does not change these bytes.
        intBuffer.putInt((int) seconds);
        intBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) intBuffer).position(0);
        byte[] asBytes = intBuffer.array();
        bArr[0] = asBytes[0];
        bArr[1] = asBytes[1];
        bArr[2] = asBytes[2];
        bArr[3] = asBytes[3];
        // Milliseconds run from 0 to 999 and fit in two bytes; for example, 999 gives 0x03 then
        // 0xE7.
        byte[] shortToBytes = shortToBytes(millis);
        bArr[4] = shortToBytes[0];
        bArr[5] = shortToBytes[1];
        byte[] shortToBytes2 = shortToBytes(counter.incrementAndGet());
        bArr[6] = shortToBytes2[0];
        bArr[7] = shortToBytes2[1];
        // The process id is cut to its low 16 bits.
        byte[] shortToBytes3 = shortToBytes(Integer.valueOf(android.os.Process.myPid()).shortValue());
        bArr[8] = shortToBytes3[0];
        bArr[9] = shortToBytes3[1];

        String deviceHex = HexEncoder.encodeId(deviceInfo.getIdentifier());

        String hex = HexEncoder.encode(bArr);
        Locale locale = Locale.US;
        // Joins hex characters 0 to 12, 12 to 16 and 16 to 20 with the first 12 of the device hex.
        // substring throws StringIndexOutOfBoundsException if hex is shorter than 20 characters or
        // deviceHex shorter than 12.
        String format = String.format(locale, "%s%s%s%s", hex.substring(0, 12), hex.substring(12, 16), hex.subSequence(16, 20), deviceHex.substring(0, 12));

        value = format.toUpperCase(locale);

    }

    @Override
    public final String toString() {
        return value;
    }

    /**
     * Keeps the low 16 bits in big-endian order. Example: 70000 becomes 4464, which is 0x1170,
     * giving the bytes 0x11 and 0x70.
     */
    public static byte[] shortToBytes(long j) {
        ByteBuffer allocate = ByteBuffer.allocate(2);
        allocate.putShort((short) ((int) j));
        allocate.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) allocate).position(0);
        return allocate.array();
    }
}
