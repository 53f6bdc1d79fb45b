/*
 * Checks that a PIN is exactly four ASCII digits and enforces this on an EditText. Invalid input
 * gets an error message and is cleared, and a follow-up task is posted to the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import eu.europa.ec.ecas.R;

import java.util.Arrays;
import java.util.regex.Pattern;
import kotlin.text.StringsKt;

public final class PinValidator {

    public static final boolean isValidPin(final String pin) {
        final Pattern regex = Pattern.compile("^([0-9]{4})$");
        // Null or blank input is rejected before matching; for example "0123" passes, while "123"
        // and "12345" fail.
        return (pin != null && !StringsKt.isBlank(pin)) ? regex.matcher(pin).matches() : false;
    }

    public static final char[] getPinChars(final EditText input) {
        // Returns null rather than the characters when the text is not a valid PIN.
        return isValidPin(input.getText().toString()) ? input.getText().toString().toCharArray() : null;
    }

    public static final boolean validatePinInput(final EditText input) {
        final boolean validPin = isValidPin(input.getText().toString());
        if (!validPin) {
            input.setError(input.getContext().getString(R.string.error_invalid_pincode));
            input.setText("");

            // The follow-up runs on the main looper about 100 ms after the field is cleared.
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(input, 1), 100L);
        }
        return validPin;
    }

    public static final char[] toValidPinChars(final char[] pin) {
        // A valid PIN comes back as a separate copy, so the caller can wipe or change it without
        // touching the input array.
        return isValidPin(Utils.charsToString(pin)) ? Arrays.copyOf(pin, pin.length) : null;
    }

    public static final class PinMatchError extends InvalidDataException {

    }

    public static final class PinFormatError extends InvalidDataException {

    }

}
