package app.core;

import androidx.fragment.app.Fragment;

/**
 * Base for fragment misuse errors; it carries the fragment involved.
 */
public abstract class FragmentException extends RuntimeException {
	public final Fragment fragment;

	public FragmentException(Fragment fragment, String message) {
		super(message);

		ParamChecks.checkParam(fragment, "fragment");

		this.fragment = fragment;
	}
}
