package app.core

import android.widget.EditText
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/** The views of fragment_update_pin that the PIN update uses. */
class UpdatePinBinding(
    val buttonUpdatePincode: ExtendedFloatingActionButton,
    val editTextNewPin: EditText,
    val editTextNewPinRepeat: EditText,
    val editTextOldPin: EditText
)
