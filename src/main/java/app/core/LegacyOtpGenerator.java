/*
 * Generates an OTP from a key and a counter given as decimal text. The string and list entry
 * points both feed generateFromKey, which does the computation through Preconditions.computeOtp.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class LegacyOtpGenerator extends OtpGenerator {
   @Override
   public final String generateFromKey(byte[] holder, byte[] counter) {
      Timber.d("Generate an new OTP");

      String otp;
      // Any failure, such as a non-numeric counter, is logged and turned into a null result
      // instead of an exception.
      try {
         // The counter bytes are decoded as UTF-8 and parsed as a long, so the bytes of "42" give
         // counter 42.
         otp = Preconditions.computeOtp(holder, Long.parseLong(new String(counter, StandardCharsets.UTF_8)));
      } catch (Exception e) {
         Timber.e(e);
         otp = null;
      }

      return otp;
   }

   @Override
   public final String generateFromEncodedKey(byte[] holder, String data) {
      // The text is encoded to UTF-8 so generateFromKey can decode it back and parse it as the
      // counter.
      byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
      return this.generateFromKey(holder, bytes);
   }

   @Override
   public final String generateFromKeys(byte[] holder, ArrayList<byte[]> data) {
      // Exactly one element is required; an empty or multi-element list throws
      // IllegalArgumentException.
      if (data.size() != 1) {
         throw new IllegalArgumentException("Legacy generator can only accepted one element in the byte array");
      } else {
         byte[] element = data.get(0);
         Intrinsics.checkNotNullExpressionValue(element, "data[0]");
         return this.generateFromKey(holder, element);
      }
   }
}
