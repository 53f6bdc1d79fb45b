/*
 * Shows help for a pending enrolment, with a dismiss button that opens MenuActivity and finishes
 * the current activity. The binding is created in onViewCreated only after three required child
 * views are found, and released in onDestroyView. The binding is therefore usable only between
 * those two calls.
 */
package eu.europa.ec.ecas.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.core.EnrolmentPendingHelpBinding
import app.core.findChildViewById
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.activity.MenuActivity

/**
 * A [Fragment] showing help for a pending enrolment.
 */
class EnrolmentPendingHelpFragment : AbstractFragment(R.layout.fragment_enrolment_pending_help) {

    private var _binding: EnrolmentPendingHelpBinding? = null

    /**
     * Throws when read outside the view's lifetime, because _binding is null then.
     */
    private val binding: EnrolmentPendingHelpBinding
        get() = _binding!!

    /**
     * Because the host activity finishes after the menu starts, going back from the menu does not
     * return to this screen.
     */
    private fun gotoMenu() {
        startActivity(Intent(currentContext, MenuActivity::class.java))
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the views; fail if a required view is missing
        var id = R.id.btn_dismiss
        val btnDismiss = findChildViewById<ExtendedFloatingActionButton>(view, R.id.btn_dismiss)
        if (btnDismiss != null) {
            id = R.id.header
            if (findChildViewById<TextView>(view, R.id.header) != null) {
                id = R.id.textView
                if (findChildViewById<TextView>(view, R.id.textView) != null) {
                    view as LinearLayout
                    _binding = EnrolmentPendingHelpBinding(btnDismiss)
                    binding.btnDismiss.setOnClickListener {
                        gotoMenu()
                    }
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }
}
