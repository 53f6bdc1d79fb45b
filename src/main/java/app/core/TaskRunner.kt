package app.core

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.activity.EnrolmentActivity
import eu.europa.ec.ecas.view.activity.QrCodeScannerActivity

/**
 * Runs one action on target chosen by kind: 1 shows the keyboard or requests focus, 2 and above
 * report enrolment errors.
 */
class TaskRunner(val target: Any, val kind: Int): Runnable {
	override fun run() {
		when(kind) {
			1 -> {
				val editText = target as EditText
				val displayError = editText.error
				// The keyboard is shown only when no error text is set.
				if (displayError == null || displayError.isBlank()) {
					val imm: InputMethodManager = editText.context.getSystemService(
							Context.INPUT_METHOD_SERVICE
					) as InputMethodManager
					imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)

				} else {
					editText.requestFocus()
				}
			}
			2-> {
				val activity = target as EnrolmentActivity
				activity.localBroadcaster.sendLocalActionWithMessage(2, R.string.error_5303_error_invalid_enrolment_structure)
			}
			else-> {
				// Any kind other than 1 and 2 casts target to QrCodeScannerActivity.
				val activity = target as QrCodeScannerActivity
				activity.localBroadcaster.sendLocalActionWithMessage(2, R.string.error_5302_error_invalid_enrolment_scheme)
			}
		}
	}
}
