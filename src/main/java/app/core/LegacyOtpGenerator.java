package app.core;

import java.util.ArrayList;

public final class LegacyOtpGenerator extends OtpGenerator {
   @Override
   public final String generateOtp(byte[] holder, byte[] counter) {
      AppLogger.INSTANCE.debug("Generate an new OTP");

      String otp;
      try {
         // Counter bytes are decoded to text and parsed as a long. Parse or OTP failures are
         // logged and yield null instead of throwing.
         otp = Preconditions.computeOtp(holder, Long.parseLong(new String(counter, AppCharsets.CHARSET)));
      } catch (Exception e) {
         AppLogger.INSTANCE.error(e);
         otp = null;
      }

      return otp;
   }

   @Override
   public final String generateFromString(byte[] holder, String data) {
      byte[] bytes = data.getBytes(AppCharsets.CHARSET);
      ParamChecks.checkValue(bytes, "this as java.lang.String).getBytes(charset)");
      return this.generateOtp(holder, bytes);
   }

   @Override
   public final String generateFromList(byte[] holder, ArrayList<byte[]> data) {
      // Exactly one element is accepted. Empty or longer lists throw rather than being truncated.
      if (data.size() != 1) {
         throw new IllegalArgumentException("Legacy generator can only accepted one element in the byte array");
      } else {
         byte[] element = data.get(0);
         ParamChecks.checkValue(element, "data[0]");
         return this.generateOtp(holder, element);
      }
   }
}
