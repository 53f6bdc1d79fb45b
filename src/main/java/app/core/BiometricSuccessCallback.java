/*
 * When the observed value is Boolean true, makes three calls on the owner in this order: Code(1),
 * V(), then c(false) on its Code_5 field. A false value does nothing.
 */
package app.core;

public final class BiometricSuccessCallback implements ValueObserver {
    public final androidx.biometric.Z owner;

    public BiometricSuccessCallback(androidx.biometric.Z owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast requires a Boolean. Any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        if (((Boolean) obj).booleanValue()) {
            this.owner.Code(1);
            this.owner.V();
            this.owner.Code_5.c(false);
        }
    }
}
