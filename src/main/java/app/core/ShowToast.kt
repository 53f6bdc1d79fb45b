/*
 * messageId must be a string resource id; Toast resolves it through the given context.
 */
package app.core

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows a long toast with the given text.
 */
fun showToast(context: Context, @StringRes messageId: Int) {
    Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
}
