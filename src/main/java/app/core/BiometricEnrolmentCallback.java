/*
 * Finishes biometric enrolment by encrypting the entered PIN with the cipher that the biometric
 * prompt has just unlocked. Errors and failed attempts are only logged. A success carrying a
 * cipher builds a payload from an HMAC-SHA512 of the cipher's IV, keyed by the store's secret,
 * followed by the UTF-8 PIN text from the activity's binding. It encrypts that payload with the
 * same cipher and saves the IV, ciphertext and COMPLETED status to the activity's store. It then
 * notifies the view model, navigates to the menu, shows a confirmation toast and finishes the
 * activity. Any exception on that path is logged, shown as a toast, and also finishes the
 * activity.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import androidx.biometric.BiometricPrompt;

import eu.europa.ec.ecas.R;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import eu.europa.ec.ecas.view.activity.BiometricAuthenticationEnrolmentActivity;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BiometricEnrolmentCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricAuthenticationEnrolmentActivity activity;

    public BiometricEnrolmentCallback(BiometricAuthenticationEnrolmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        super.onAuthenticationError(errorCode, errString);
        // Only logged: the activity is left open and the store is not touched.
        Timber.d("onAuthenticationFailed: %d, %s", errorCode, errString.toString());
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // A rejected attempt is only logged, so enrolment state stays unchanged and the user can
        // try again.
        Timber.d("onAuthenticationFailed: failed for unknown reason");
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        super.onAuthenticationSucceeded(result);
        Timber.d("onAuthenticationSucceeded");
        BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
        Objects.requireNonNull(activity);
        // Without a crypto object holding a cipher the success is ignored, so the prompt must be
        // started with a cipher-based CryptoObject for enrolment to happen.
        if ((cryptoObject != null ? cryptoObject.getCipher() : null) != null) {
            try {
                Cipher cipher = cryptoObject.getCipher();
                EnrolmentBinding enrolmentBinding = activity.binding;
                if (enrolmentBinding != null) {
                    String pin = enrolmentBinding.inputField.getText().toString();
                    Charset charset = StandardCharsets.UTF_8;
                    byte[] bytes = pin.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    byte[] key = activity.getStore().getSecret();
                    Intrinsics.checkNotNull(key);
                    Intrinsics.checkNotNull(cipher);
                    byte[] iv = cipher.getIV();
                    Intrinsics.checkNotNullExpressionValue(iv, "c!!.iv");
                    Mac instance = Mac.getInstance("HmacSHA512");
                    Intrinsics.checkNotNullExpressionValue(instance, "getInstance(crypto.algorithm)");
                    instance.init(new SecretKeySpec(key, "RAW"));
                    byte[] digest = instance.doFinal(iv);
                    Intrinsics.checkNotNullExpressionValue(digest, "hmac.doFinal(text)");
                    // Payload is the HMAC of the IV followed by the entered text
                    byte[] payload = new byte[(digest.length + bytes.length)];
                    System.arraycopy(digest, 0, payload, 0, digest.length);
                    System.arraycopy(bytes, 0, payload, digest.length, bytes.length);
                    activity.getStore().setCipherIv(cipher.getIV());
                    activity.getStore().setEncryptedPin(cipher.doFinal(payload));
                    // Status is set only after doFinal has returned, so a failed encryption never
                    // reaches COMPLETED.
                    activity.getStore().setStatus(EnrolmentStore.Status.COMPLETED);
                    activity.getViewModel().onEnrolmentCompleted();
                    activity.navigator.navigate(Navigator.Destination.MENU, null);
                    ShowToastKt.showToast(activity.getActivityContext(), R.string.info_biometric_enrolment_completed);
                    activity.finish();
                    return;
                }
                // Reached only when the binding is null; the thrown exception lands in the catch
                // below, which reports it and finishes the activity.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            } catch (Exception e) {
                Timber.e(e);
                Context context = activity.getActivityContext();
                String message = "Exception: " + e.getMessage();
                // Posting through a Handler on the main looper puts the toast on the UI thread
                // whatever thread delivered this callback.
                new Handler(context.getMainLooper()).post(new ToastRunnable(context, message, 1));
                activity.finish();
            }
        }
    }
}
