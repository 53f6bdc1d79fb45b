/*
 * Gives every fragment built on it the injected preference store, its context, a navigator bound
 * to its activity, and a way to show or hide the host activity's please-wait overlay.
 */
package eu.europa.ec.ecas.view.fragment

import android.content.Context
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.core.BaseEcasActivity
import app.core.Navigator
import app.core.TaskRunner
import app.core.PreferenceStore
import eu.europa.ec.ecas.R
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * The base of the app's fragments: the store, the context, the navigator and the host's
 * please-wait overlay.
 */
abstract class AbstractFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {

    /**
     * Resolved from Koin on first access, by the qualifier "sharedPreferences", so every fragment
     * reads and writes the same store.
     */
    val sharedPreferences: PreferenceStore by inject(named("sharedPreferences"))

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so use this
     * only between attach and detach.
     */
    val currentContext: Context
        get() = requireContext()

    /**
     * Built on first use with the activity attached at that moment; later reads reuse that same
     * Navigator.
     */
    val navigator: Navigator by lazy { Navigator(requireActivity()) }

    fun showWaitMessage() = showWaitMessage(R.string.crouton_please_wait)

    /**
     * Does nothing when the host is not a BaseEcasActivity or the fragment has no activity, so
     * these calls are harmless on other hosts.
     */
    fun showWaitMessage(@StringRes messageId: Int) {
        (activity as? BaseEcasActivity)?.showPleaseWait(messageId)
    }

    fun dismissWaitMessage() {
        (activity as? BaseEcasActivity)?.hidePleaseWait()
    }

    /** Shows the soft keyboard for the field, unless it shows an error. */
    fun focusAndShowVirtualKeyboard(field: EditText) {
        TaskRunner(field, 1).run()
    }
}
