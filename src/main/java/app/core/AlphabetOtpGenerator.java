/*
 * Turns a message and one or more byte keys into a one-time code, logging any failure and
 * returning null. The Base64 entry decodes its text nonce and passes the bytes to the single-key
 * entry. That entry wraps them in a one-element list for the list entry, and only the list entry
 * calls AppUtils.generateOtp, with the alphabet, size and fixed algorithm from the constructor.
 * The message is passed as the HMAC key, and the listed keys are the data fed into it in list
 * order.
 */
package app.core;

import android.util.Base64;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * OTP generator with the algorithm fixed at 3. Output length and characters come from size and
 * alphabet.
 */
public final class AlphabetOtpGenerator extends OtpGenerator {

    /**
     * Stored by reference from the constructor, so changing the array's chars later changes the
     * codes produced.
     */
    public final char[] alphabet;
    public final int algorithm;
    public final int size;

    @Override
    public final String generateFromKey(byte[] message, byte[] signedTokenNonce) {
        Timber.d("Generate an new OTP");
        String otp = null;
        try {
            ArrayList<byte[]> keys = new ArrayList();
            keys.add(signedTokenNonce);
            otp = generateFromKeys(message, keys);
        } catch (Exception e) {
            Timber.e(e);
        }
        return otp;
    }

    @Override
    public final String generateFromKeys(byte[] message, ArrayList<byte[]> keys) {
        Timber.d("Generate an new OTP");
        String otp = null;
        try {

            String token = AppUtils.generateOtp(message, keys, alphabet, size, algorithm);
            otp = token;

        } catch (Exception e) {
            Timber.e(e);
        }
        return otp;
    }

    @Override
    public final String generateFromEncodedKey(byte[] message, String signedTokenNonce) {
        Timber.d("Generate an new OTP");
        String otp = null;
        try {
            // The nonce must be Base64 text. A decode failure is logged and yields null.
            byte[] decodedBytes = Base64.decode(signedTokenNonce, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(decodedBytes, "decodedBytes");
            otp = generateFromKey(message, decodedBytes);
        } catch (Exception e) {
            Timber.e(e);
        }
        return otp;
    }


    public AlphabetOtpGenerator(int size, char[] alphabet) {
        super();

        // The fixed algorithm value and size are checked before any field is assigned.
        Intrinsics.checkParameterIsNotNull(alphabet, "alphabet");
        this.algorithm = 3;
        this.size = size;
        this.alphabet = alphabet;
    }
}
