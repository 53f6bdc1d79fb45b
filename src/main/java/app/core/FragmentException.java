/*
 * Base for runtime exceptions tied to a fragment, keeping that fragment and rejecting a null one.
 */
package app.core;

import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public abstract class FragmentException extends RuntimeException {
	public final Fragment fragment;

	public FragmentException(Fragment fragment, String message) {
		super(message);

		Intrinsics.checkNotNullParameter(fragment, "fragment");

		this.fragment = fragment;
	}
}
