/*
 * Builds a FragmentException for a fragment whose user visible hint is being set, with a message
 * naming the requested value and the fragment.
 */
package app.core;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public final class UserVisibleHintException extends FragmentException {
    public UserVisibleHintException(Fragment fragment, boolean isVisibleToUser) {
        super(
                requireFragment(fragment),
                "Attempting to set user visible hint to " + isVisibleToUser + " for fragment "
                        + fragment);
    }

    // Runs the null check before the message is built.
    private static Fragment requireFragment(Fragment fragment) {
        // Throws for a null fragment, so the message never reads "for fragment null".
        Intrinsics.checkNotNull(fragment, "fragment");
        return fragment;
    }
}
