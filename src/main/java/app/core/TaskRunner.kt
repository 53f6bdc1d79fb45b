package app.core

import android.content.Context
import android.graphics.Typeface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.emoji2.text.B
import androidx.emoji2.text.S
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.activity.EnrolmentActivity
import eu.europa.ec.ecas.view.activity.QrCodeScannerActivity
import java.nio.ByteBuffer

/**
 * Runs one action on target chosen by kind: 0 loads font metadata, 1 shows the keyboard or
 * requests focus, 2 and above report enrolment errors.
 */
class TaskRunner(val target: Any, val kind: Int): Runnable {
	override fun run() {
		when(kind) {
			0 -> {
				val v = target as B.V
				// Check preconditions for loading in a background thread.
				synchronized(v.Code_10) {
					// With Code_6 null there is nothing to deliver to, so loading is skipped.
					if (v.Code_6 == null) return
				}

				try {
					val result: FontQueryResult = v.Z()
					val resultCode: Int = result.resultCode
					if (resultCode == 2) {
						synchronized(v.Code_10) { }
					}
					// Any non-zero code, 2 included, ends in the catch block below.
					if (resultCode != 0) {
						throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
					}

					// Build the typeface, map the font file and parse the metadata
					val metadata: S
					try {
						TraceSupport.Sections.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
						val fonts = arrayOf(result)
						val typeface: Typeface? = TypefaceLoader.impl.create(v.Code_11, fonts, 0)
						val buffer: ByteBuffer? = FontFileUtils.mapUriToBuffer(
								v.Code_11, result.uri
						)
						// Both the typeface and the mapped buffer are required; either missing
						// fails the load.
						if (buffer == null || typeface == null) {
							throw RuntimeException("Unable to open file.")
						}
						try {
							// Each finally ends exactly the trace section its try began, so
							// nesting stays balanced.
							TraceSupport.Sections.begin("EmojiCompat.MetadataRepo.create")
							metadata = S(typeface, MetadataReader.read(buffer))
						} finally {
							TraceSupport.Sections.end()
						}
					} finally {
						TraceSupport.Sections.end()
					}

					synchronized(v.Code_10) {
						v.Code_6?.V(metadata)
					}
					// v.V() runs on both the success and the failure path.
					v.V()
				} catch (throwable: Throwable) {
					synchronized(v.Code_10) {
						v.Code_6?.Code(throwable)
					}
					v.V()
				}
			}
			1 -> {
				val auth = target as EditText
				val displayError = auth.error
				// The keyboard is shown only when no error text is set.
				if (displayError == null || displayError.isBlank()) {
					val imm: InputMethodManager = auth.context.getSystemService(
							Context.INPUT_METHOD_SERVICE
					) as InputMethodManager
					imm.showSoftInput(auth, InputMethodManager.SHOW_FORCED)

				} else {
					auth.requestFocus()
				}
			}
			2-> {
				val activity = target as EnrolmentActivity
				activity.getReceiverRegistry().report(2, R.string.error_5303_error_invalid_enrolment_structure)
			}
			else-> {
				// Any kind other than 0 to 2 casts target to QrCodeScannerActivity.
				val activity = target as QrCodeScannerActivity
				activity.getReceiverRegistry().report(2, R.string.error_5302_error_invalid_enrolment_scheme)
			}
		}
	}
}
