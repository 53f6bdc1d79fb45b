package app.core;

import java.util.ArrayList;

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
}
