/*
 * Builds a PIN keypad in code: a display line on top, then four rows of buttons, with each tap
 * routed through press. press edits the shared input buffer and redraws the display. When the
 * buffer reaches PIN_LENGTH digits it is copied out, emptied and handed to the listener, so the
 * view does not keep a full PIN after reporting it. setError paints a message over the display
 * until the next redraw, and setKeyboardEnabled switches every key at once.
 */
package eu.europa.ec.ecas.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import eu.europa.ec.ecas.R

/**
 * The PIN keypad: ten digits and a delete key. When four digits are typed it hands them to
 * [onInputCompletedListener].
 */
class KeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnInputCompletedListener {
        fun onInputCompleted(input: CharArray)
    }

    var onInputCompletedListener: OnInputCompletedListener? = null

    /** The digits typed so far. */
    val input = StringBuilder()

    private val display = TextView(context)
    private val keys = mutableListOf<Button>()

    init {
        orientation = VERTICAL
        isFocusable = true
        display.gravity = Gravity.CENTER
        display.textSize = 24f
        addView(display, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Each string is one row of keys; '<' stands for the delete key.
        for (row in listOf("123", "456", "789", "<0")) {
            val line = LinearLayout(context)
            line.orientation = HORIZONTAL
            // The two-character last row is padded to three with a leading space, which becomes an
            // invisible key so 0 sits in the middle column; three-character rows are unchanged.
            for (key in row.padStart(3, ' ')) {
                val button = Button(context)
                button.text = if (key == '<') context.getString(R.string.keypad_delete) else key.toString()
                // INVISIBLE, not GONE, so the blank key still takes its share of the row and the
                // columns stay aligned.
                button.visibility = if (key == ' ') INVISIBLE else VISIBLE
                button.setOnClickListener { press(key) }
                keys.add(button)
                // Width 0 with weight 1 gives each of the three keys an equal third of the row.
                line.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        show()
    }

    private fun press(key: Char) {
        if (key == '<') {
            // Delete on an empty buffer does nothing.
            if (input.isNotEmpty()) input.deleteCharAt(input.length - 1)
        } else if (input.length < PIN_LENGTH) {
            input.append(key)
        }
        show()
        if (input.length == PIN_LENGTH) {
            // The digits are copied before the buffer is emptied. Typing 1, 2, 3, 4 gives typed =
            // ['1','2','3','4'] and an empty input.
            val typed = CharArray(PIN_LENGTH) { input[it] }
            input.setLength(0)
            show()
            // The listener runs after the reset, so a setError it calls stays on the display until
            // the next key press.
            onInputCompletedListener?.onInputCompleted(typed)
        }
    }

    private fun show() {
        // The normal colour is set on every redraw, which removes the colour left by setError.
        display.setTextColor(ContextCompat.getColor(context, R.color.menuItemTextColor))
        // One mark per typed digit, padded with the other mark up to PIN_LENGTH; with two digits
        // typed the display shows two of each.
        display.text = "\u25CF".repeat(input.length).padEnd(PIN_LENGTH, '\u25CB')
    }

    /** Clears the typed digits. */
    fun reset() {
        input.setLength(0)
        show()
    }

    /** Shows the message in place of the typed digits until the next key. */
    fun setError(@StringRes messageId: Int) {
        display.setTextColor(ContextCompat.getColor(context, R.color.danger))
        display.setText(messageId)
    }

    fun setKeyboardEnabled(enabled: Boolean) {
        keys.forEach { it.isEnabled = enabled }
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}
