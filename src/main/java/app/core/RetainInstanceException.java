/*
 * FragmentException whose message names the fragment whose retain instance was requested.
 */
package app.core;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public final class RetainInstanceException extends FragmentException {
    public RetainInstanceException(Fragment fragment) {
        super(fragment, "Attempting to get retain instance for fragment " + fragment);
        // This check runs after the super call, because the super call must come first. The
        // message has already been built by then.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
