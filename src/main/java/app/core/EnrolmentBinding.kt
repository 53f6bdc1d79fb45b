package app.core

import android.widget.Button
import android.widget.EditText

/** The views of activity_biometric_enrolment that the biometric enrolment uses. */
class EnrolmentBinding(@JvmField val inputField: EditText, @JvmField val buttonConfirm: Button)
