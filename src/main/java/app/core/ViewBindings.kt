/*
 * Plain holders for the views each screen uses, plus two helpers: one finds a view by id below a
 * root's children, the other wipes a character array.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eu.europa.ec.ecas.view.widget.KeyboardView
import android.webkit.WebView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/** The views of fragment_enrolment_tutorial that the tutorial uses. */
class EnrolmentTutorialBinding(val btnStart: ExtendedFloatingActionButton, val tutorial: WebView)

/** The view of fragment_enrolment_pending_help that the help screen uses. */
class EnrolmentPendingHelpBinding(val btnDismiss: ExtendedFloatingActionButton)

/** The views of fragment_signature_data_overview that the overview uses. */
class SignatureDataOverviewBinding(
    val buttonComputeChallenge: Button,
    val listViewRequestedFields: ListView,
    val textViewProcessName: TextView
)

/** The list of fragment_pending_authentication_requests. */
class PendingAuthenticationRequestsBinding(val recyclerView: RecyclerView)

/** The keypad of fragment_authorize. */
class AuthorizeBinding(val keypad: KeyboardView)

/** The first view with the id among the children of the root (the root itself is not looked at). */
fun <T : View> findChildViewById(rootView: View, id: Int): T? {
    /**
     * A root that is not a ViewGroup has no children and yields null, even if its own id matches.
     */
    if (rootView !is ViewGroup) return null
    for (i in 0 until rootView.childCount) {
        // Each child's whole subtree is searched, including the child itself, in child order; with
        // matches under children 0 and 2, the one under 0 wins.
        val view = rootView.getChildAt(i).findViewById<T>(id)
        if (view != null) return view
    }
    return null
}

/** Overwrites the characters, so that a PIN does not stay in memory. */
fun clear(chars: CharArray?) {
    // A null array is skipped; otherwise every element becomes the zero character.
    chars?.fill('\u0000')
}
