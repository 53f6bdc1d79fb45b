/*
 * Abstract one-time-code computation with three input shapes, plus a static helper that signs a
 * request by collecting byte blocks and handing them to AppUtils.generateOtp.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;


/**
 * Computes a one-time code from the enrolment secret and the data it answers.
 */
public abstract class OtpGenerator {
    /** The code for one piece of data. */
    public abstract String generateFromKey(byte[] key, byte[] data);

    /** The code for data given as text (Base64 for the OTP mode, a number for the legacy mode). */
    public abstract String generateFromEncodedKey(byte[] key, String data);

    /** The code over several pieces of data. */
    public abstract String generateFromKeys(byte[] key, ArrayList<byte[]> data);

    /**
     * The code that signs a request: over its payload, the device name and the values the user
     * filled in, in their order.
     */
    public static String generate(byte[] secret, byte[] payload, PreferenceStore store, List<KeyedValue> fields)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // The block order is fixed: payload, device name, then each field value in list order, so
        // reordering the fields changes the code.
        ArrayList<byte[]> data = new ArrayList<>();
        data.add(payload);
        String deviceName = store.getDeviceName();
        // A null device name or field value is hashed as empty bytes, so null and an empty string
        // yield the same code.
        data.add((deviceName == null ? "" : deviceName).getBytes(StandardCharsets.UTF_8));
        for (KeyedValue field : fields) {
            String value = field.getValue();
            data.add((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        }
        return AppUtils.generateOtp(secret, data, CodeAlphabets.PRIMARY_ALPHABET, 8, 3);
    }
}
