/*
 * Reports an attempt to add a fragment through a <fragment> tag, naming the fragment and its
 * container.
 */
package app.core;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentTagException extends FragmentException {
	public FragmentTagException(Fragment fragment, ViewGroup parent) {
		super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + parent);
	}
}
