/*
 * Builds toasts and coloured messages for a fragment through one private helper; only the target
 * view and the background colour vary.
 */
package app.core

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import eu.europa.ec.ecas.R

/**
 * The toasts and coloured messages the screens show, built by [UserMessage.Builder].
 */
object DialogFactory {
    /**
     * Needs only an attached fragment: the view is null, and background 0 names no colour
     * resource.
     */
    fun toast(fragment: Fragment, @StringRes message: Int): UserMessage =
        message(fragment.requireContext(), null, message, 0)

    /**
     * requireView throws IllegalStateException when the fragment has no view yet or no longer has
     * one, and requireContext throws it when the fragment is detached.
     */
    fun infoDialog(fragment: Fragment, @StringRes message: Int): UserMessage =
        message(fragment.requireContext(), fragment.requireView(), message, R.color.colorPrimary)

    fun warningDialog(fragment: Fragment, @StringRes message: Int): UserMessage =
        message(fragment.requireContext(), fragment.requireView(), message, R.color.warning)

    fun errorDialog(fragment: Fragment, @StringRes message: Int): UserMessage =
        message(fragment.requireContext(), fragment.requireView(), message, R.color.danger)

    private fun message(context: Context, view: View?, @StringRes message: Int, @ColorRes background: Int): UserMessage =
        UserMessage.Builder().also {
            it.context = context
            it.view = view
            it.messageRes = message
            it.duration = 1
            it.backgroundColor = background
            // Every message, toasts included, gets white text and the same duration value 1.
            it.textColor = android.R.color.white
        }.build()
}
