package app.core

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import eu.europa.ec.ecas.R

/**
 * The toasts and message dialogs the screens show.
 */
object DialogFactory {
    fun toast(fragment: Fragment, @StringRes message: Int): Toast =
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG)

    fun infoDialog(fragment: Fragment, @StringRes message: Int): AlertDialog =
        dialog(fragment, R.string.dialog_title_info, message)

    fun warningDialog(fragment: Fragment, @StringRes message: Int): AlertDialog =
        dialog(fragment, R.string.dialog_title_warning, message)

    fun errorDialog(fragment: Fragment, @StringRes message: Int): AlertDialog =
        dialog(fragment, R.string.dialog_title_error, message)

    private fun dialog(fragment: Fragment, @StringRes title: Int, @StringRes message: Int): AlertDialog =
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.button_ok, null)
            .create()
}
