/*
 * Completes the biometric prompt an activity is showing by reaching into the androidx.biometric
 * ViewModel that the prompt keeps for that activity. It builds a successful biometric result
 * carrying the prompt's own crypto object and posts it to the client callback on the client
 * executor, the same route the library takes when a biometric is accepted. It sits in the
 * androidx.biometric package so it can reach the library's package-level ViewModel.
 */
package androidx.biometric;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Stand-in for the biometric sensor, which Robolectric lacks: delivers a recognised biometric to
 * the prompt that the activity is showing, with the crypto object it was given, as the sensor
 * would. Used by the start and the tests, never by the app.
 */
public final class BiometricSensorStandIn {
    private BiometricSensorStandIn() {
    }

    public static void recognise(FragmentActivity activity) {
        // ViewModelProvider returns the instance already kept for this activity, which is the one
        // the shown prompt filled with its crypto object and callback.
        BiometricViewModel model = new ViewModelProvider(activity).get(BiometricViewModel.class);
        BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(
                model.getCryptoObject(), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
        // Run through the client executor, so the callback runs on the thread the app asked for,
        // not directly on the caller's thread.
        model.getClientExecutor().execute(() -> model.getClientCallback().onAuthenticationSucceeded(result));
    }
}
