/*
 * Shows a signature request passed to the hosting activity and collects a value for each requested
 * field, then turns those values into an OTP. The request is read from the intent extra
 * "signatureData", and its fields are copied into listOfFields. DataAdapter shows one editable row
 * per field, and each row writes its text back into listOfFields when it loses focus. The menu
 * continue item, the compute button and handleContinueClick all run validateProvidedInput, which
 * checks each value against its type's filter. When every value passes, generateOtp computes the
 * OTP, broadcasts it and hides the continue menu group, which relies on onCreateOptionsMenu having
 * already stored currentMenu.
 */
package eu.europa.ec.ecas.view.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.AuditLogger
import app.core.KeyedValue
import app.core.LocalBroadcaster
import timber.log.Timber
import app.core.OtpGenerator
import app.core.SignatureDataOverviewBinding
import app.core.SignatureRequest
import app.core.ToastRunnable
import app.core.findChildViewById
import app.core.showToast
import androidx.appcompat.content.res.AppCompatResources
import eu.europa.ec.ecas.R
import org.koin.android.ext.android.inject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

class SignatureDataOverviewFragment : AbstractFragment(R.layout.fragment_signature_data_overview) {

    private var _binding: SignatureDataOverviewBinding? = null
    /**
     * Non-null view of _binding. It throws between construction and onViewCreated, and again after
     * onDestroy clears it.
     */
    private val binding get() = _binding!!

    private val localBroadcastUtil: LocalBroadcaster by inject()
    /**
     * Assigned only in onCreateOptionsMenu. generateOtp reads it to hide the continue group.
     */
    private lateinit var currentMenu: Menu
    /**
     * Stays null if the intent has no usable request. generateOtp dereferences it with !!.
     */
    private var model: SignatureRequest? = null
    private val audit: AuditLogger by inject()
    /**
     * Set by a row's focus listener when its EditText gains focus. validateProvidedInput clears
     * focus from it and then resets it to null.
     */
    private var lastEditText: EditText? = null

    /**
     * Returns the request, or null after showing the unexpected-error toast and finishing the
     * activity. This covers both missing extras and an extra that is not a SignatureRequest.
     */
    private fun fetchModelFromIntent(): SignatureRequest? {
        var model: SignatureRequest? = null
        if (requireActivity().intent.extras != null) {
            val extra: Parcelable? = requireActivity().intent.getParcelableExtra<Parcelable>(
                    "signatureData"
            )
            if (null != extra && extra is SignatureRequest) {
                model = extra
            } else {
                raiseUnexpectedErrorToast()
            }
        } else {
            raiseUnexpectedErrorToast()
        }
        return model
    }

    /**
     * Combines the stored secret, the UTF-8 bytes of the request payload and the current
     * listOfFields, which already holds the user's edits, into one OtpGenerator.generate call.
     */
    private fun generateOtp() {
        try {
            Timber.d("Adding transactionId and DeviceName list of converted values")
            // A missing secret makes !! throw a NullPointerException, and neither catch below
            // handles it.
            val encrypted: ByteArray = sharedPreferences.secret!!
            val payload: ByteArray = model!!.payload.toByteArray(Charsets.UTF_8)
            val otp: String =
                    OtpGenerator.generate(
                            encrypted,
                            payload,
                            sharedPreferences,
                            listOfFields
                    )

            Timber.d("* Generated OTP")
            // Hands the OTP to LocalBroadcaster. The OTP is only broadcast and never shown by this
            // fragment.
            localBroadcastUtil.sendOtpGenerated(otp)

            //after we have OTP, we want to hide "Continue" button
            currentMenu.setGroupVisible(R.id.menu_item_signature_group, false)

            //we also assume we are not interested anymore in the menu option(s)
            setHasOptionsMenu(false)
        } catch (e: InvalidKeyException) {
            // Only these two exception types are caught. Each is logged to Timber and to the audit
            // log under TAG, then reported by a toast.
            Timber.e(e)
            audit.log(
                    TAG,
                    e
            )
            // The toast runnable is queued on the main looper, so it is shown on the UI thread.
            Handler(currentContext.mainLooper).post(
                    ToastRunnable(currentContext, "Unable to generate OTP, InvalidKeyException", 1)
            )
        } catch (e: NoSuchAlgorithmException) {
            Timber.e(e)
            audit.log(
                    TAG,
                    e
            )
            Handler(currentContext.mainLooper).post(
                    ToastRunnable(currentContext, "Unable to generate OTP, NoSuchAlgorithmException", 1)
            )
        }
    }

    /** Will use the intent extras and display the model content to the user if all good */
    private fun loadSignatureRequestModel() {
        // If this is null, fetchModelFromIntent has already shown the error and finished the
        // activity, so nothing is filled in.
        model = fetchModelFromIntent()
        model?.run {
            //now fill the UI with content
            binding.textViewProcessName.text = processName
            // Fields are appended in request order, so a row position in the list view equals the
            // index into listOfFields.
            for (field in fields) {
                listOfFields += field
            }
            // The adapter is given the same listOfFields list, and ArrayAdapter keeps that list.
            // Replacements made by the focus listener are therefore what getItem returns on the
            // next bind.
            val adapterResults =
                    DataAdapter(
                            currentContext,
                            R.layout.signature_data_list_item,
                            listOfFields
                    )
            binding.listViewRequestedFields.adapter = adapterResults
        }
    }

    private fun raiseUnexpectedErrorToast() {
        showToast(
                currentContext,
                R.string.error_5999_unexpected
        )
        // The safe call tolerates a fragment that is no longer attached to an activity.
        activity?.finish()
    }

    /**
     * Shared by the adapter, the focus listeners, validation and OTP generation. Each entry is
     * replaced, never edited in place, when its value changes.
     */
    private val listOfFields = mutableListOf<KeyedValue>()

    /**
     * Called when the overview is about to complete.<br></br>
     * If all the requested fields have a valid and complete value this method will finally proceed
     * with the calculation of OTP.
     */
    private fun validateProvidedInput() {
        //first of all, hide the current keyboard and clear focus in EditText
        lastEditText?.let {
            // Losing focus fires the row's focus listener with hasFocus false, which stores the
            // typed text in listOfFields before the loop below reads it.
            it.clearFocus()
            //hide keyboard
            val imm = currentContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                    it.windowToken,
                    0
            )
            lastEditText = null
        }

        // With no fields there is nothing to sign, so this is treated like a missing request.
        if (listOfFields.isNotEmpty()) {
            for ((index, keyedValue) in listOfFields.withIndex()) {
                // Fields are checked in order against their type's regex with matches, so the
                // whole value must fit. The first failure stops the check, so at most one error is
                // shown per press.
                if (!keyedValue.type.filter.matches(keyedValue.value)) {
                    // User provided an invalid value for a field
                    val fieldName = keyedValue.key
                    val message =
                            currentContext.getString(
                                    R.string.error_signature_invalid_value,
                                    keyedValue.key
                            )
                    // This finds only rows that are currently inflated and attached. A field
                    // scrolled out of view yields null and gets a toast instead.
                    val editTextWithError: EditText? =
                            requireView().findViewWithTag(
                                    "Value_$fieldName"  // Must align with tag from getView()
                            )
                    // Scrolls so the failing row, for example index 3, comes into view.
                    binding.listViewRequestedFields.smoothScrollToPosition(index)
                    if (editTextWithError == null) {
                        Handler(currentContext.mainLooper).post(
                                ToastRunnable(
                                        currentContext,
                                        message,
                                        1
                                )
                        )
                    } else {
                        editTextWithError.error = message
                        editTextWithError.requestFocus()
                    }
                    // Returning here means no OTP is computed while any value is invalid.
                    return
                }
            }
            // Reached only after every field matched its filter.
            generateOtp()
        } else {
            showToast(currentContext, R.string.error_5999_unexpected)
            requireActivity().finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Timber.d("onCreateOptionsMenu")
        inflater.inflate(R.menu.menu_signature_data_overview, menu)
        // Kept so generateOtp can later hide the continue group.
        currentMenu = menu
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles only the continue item and passes every other item to the superclass.
        return if (item.itemId == R.id.menu_item_continue) {
            validateProvidedInput()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes onCreateOptionsMenu run, which inflates the continue item and sets currentMenu.
        setHasOptionsMenu(true)

        // bind the layout's views, failing with the id of the first one that is missing
        var missingId = R.id.buttonComputeChallenge
        val buttonComputeChallenge = findChildViewById(view, R.id.buttonComputeChallenge) as Button?
        if (buttonComputeChallenge != null) {
            missingId = R.id.header
            // The header and textView are only checked for presence and are not kept in the
            // binding.
            if ((findChildViewById(view, R.id.header) as TextView?) != null) {
                missingId = R.id.listViewRequestedFields
                val listViewRequestedFields = findChildViewById(view, R.id.listViewRequestedFields) as ListView?
                if (listViewRequestedFields != null) {
                    missingId = R.id.textView
                    if ((findChildViewById(view, R.id.textView) as TextView?) != null) {
                        missingId = R.id.textViewProcessName
                        val textViewProcessName = findChildViewById(view, R.id.textViewProcessName) as TextView?
                        if (textViewProcessName != null) {
                            // the layout's root
                            view as LinearLayout
                            _binding = SignatureDataOverviewBinding(
                                    buttonComputeChallenge,
                                    listViewRequestedFields,
                                    textViewProcessName
                            )
                            // Lets the EditTexts inside list rows receive focus, which the
                            // write-back on focus loss depends on.
                            binding.listViewRequestedFields.setItemsCanFocus(true)
                            binding.buttonComputeChallenge.setOnClickListener {
                                validateProvidedInput()
                            }

                            // Runs after _binding is set because it writes the process name and
                            // the adapter through binding.
                            loadSignatureRequestModel()
                            return
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null. missingId then holds that
        // view's id.
        throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Stored as a row's tag so a recycled row skips the findViewById lookup. signatureField is set
     * only when the row is first inflated and is not updated when the row is reused.
     */
    class ViewHolder {
        /** the input box to provide the signature value  */
        var editText: EditText? = null

        /** the field definition instance for this view */
        var signatureField: KeyedValue? = null
    }

    /**
     * An inner class, so its rows can write to listOfFields and lastEditText and use
     * currentContext.
     */
    inner class DataAdapter(
            context: Context,
            private val resourceItemId: Int,
            objects: List<KeyedValue>
    )
        : ArrayAdapter<KeyedValue>(
            context,
            resourceItemId,
            objects
    ) {
        override fun getView(
                position: Int,
                view: View?,
                parent: ViewGroup
        ): View {
            var convertView = view
            // Read from listOfFields, so the value shown is the latest one stored by the focus
            // listener.
            val currentItem: KeyedValue = getItem(position)!!
            Timber.d("* Requesting currentItem: %s", currentItem.key)
            val viewHolder: ViewHolder
            if (convertView == null) {
                viewHolder = ViewHolder()
                convertView =
                        LayoutInflater.from(currentContext)
                                .inflate(
                                        resourceItemId,
                                        parent,
                                        false
                                )
                viewHolder.editText = convertView.findViewById<EditText>(R.id.et_value)
                viewHolder.signatureField = currentItem
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            // The row's position is stored as the view id because the focus listener uses that
            // id as the index into listOfFields; for example the row at position 2 writes back
            // to listOfFields[2]. A recycled row takes its new position, field and stored text.
            viewHolder.editText!!.id = position
            // validateProvidedInput looks up this tag to put an error on the field's EditText.
            viewHolder.editText!!.tag = "Value_${currentItem.key}"
            viewHolder.editText!!.setText(currentItem.value)
            val fieldLabel = convertView.findViewById<TextView>(R.id.txt_fieldname)
            // Replaced on every bind. The listener reads the index from the view id rather than
            // from a captured position, so it follows the row's current field.
            viewHolder.editText!!.onFocusChangeListener = View.OnFocusChangeListener { focusedView, hasFocus ->
                // on losing focus, store the entered value in the list of fields
                if (!hasFocus) {
                    val positionForView = focusedView.id
                    val editText = focusedView as EditText
                    // A new KeyedValue keeps the key and type and takes the typed text. For
                    // example, typing 42 into row 1 stores the value 42 at listOfFields[1].
                    val currentItem: KeyedValue = listOfFields[positionForView]
                    val newItem = KeyedValue(
                            currentItem.key,
                            editText.text.toString(),
                        currentItem.type
                    )
                    listOfFields[positionForView] = newItem
                } else {
                    //keeps a reference to the edittext that is currently receiving input
                    lastEditText = focusedView as EditText
                }
            }
            // The field type supplies the icon resource, the input type and, during validation,
            // the filter.
            val drawableResourceId = currentItem.type.iconRes
            fieldLabel.text = currentContext.getString(R.string.label_provide_value_for_field, currentItem.key)
            viewHolder.editText!!.hint = currentContext.getString(R.string.placeholder_provide_value_for_field, currentItem.key)
            viewHolder.editText!!.setInputType(currentItem.type.inputType)
            //setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
            val img = AppCompatResources.getDrawable(viewHolder.editText!!.context, drawableResourceId)
            // Places the type icon at the left of the input box only.
            viewHolder.editText!!.setCompoundDrawablesWithIntrinsicBounds(
                    img, null, null, null
            )
            return convertView
        }
    }

    companion object {
        /**
         * Used as the tag for audit log entries when OTP generation fails.
         */
        private const val TAG = "SignatureDataOverviewFragment"

        /** The continue button's click: the values are checked, then the OTP is computed. */
        @JvmStatic
        fun handleContinueClick(fragment: SignatureDataOverviewFragment, view: View?) {
            // Follows the same path as the menu item and the button. The fragment's view and
            // binding must therefore exist when this is called.
            fragment.validateProvidedInput()
        }
    }
}
