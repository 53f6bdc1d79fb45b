/*
 * Shows an enrolment tutorial in a WebView, plus a start button that navigates to the enrolment
 * scanner destination. After the three required child views are found, it builds the HTML from
 * string resources in three parts. A CSS prefix is formatted with a text colour, the tutorial text
 * is formatted with a registration-page address, and a closing suffix is added. The result is
 * Base64 encoded and loaded with JavaScript turned off. The binding lives from onViewCreated until
 * onDestroyView clears it.
 */
package eu.europa.ec.ecas.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.core.EnrolmentTutorialBinding
import app.core.Navigator
import app.core.findChildViewById
import eu.europa.ec.ecas.R

class EnrolmentTutorialFragment : AbstractFragment(R.layout.fragment_enrolment_tutorial) {

    private var _binding: EnrolmentTutorialBinding? = null

    private val binding: EnrolmentTutorialBinding
        get() = _binding!!

    private fun goToEnrolmentActivity() {
        navigator.navigate(Navigator.Destination.ENROLMENT_SCANNER, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the views; fail if a required view is missing
        var id = R.id.btn_start_enrollment
        val btnStart = findChildViewById<ExtendedFloatingActionButton>(view, R.id.btn_start_enrollment)
        if (btnStart != null) {
            id = R.id.header
            if (findChildViewById<TextView>(view, R.id.header) != null) {
                id = R.id.tutorial
                val tutorial = findChildViewById<WebView>(view, R.id.tutorial)
                if (tutorial != null) {
                    view as LinearLayout
                    _binding = EnrolmentTutorialBinding(btnStart, tutorial)

                    binding.tutorial.apply {
                        // The registration page path from resources is appended to this base, and
                        // the full address becomes the format argument of the tutorial text.
                        var url = "https://login.example/cas"
                        val param = resources.getString(R.string.ECAS_MOBILE_REG_PAGE)
                        url += param
                        val data = resources.getString(R.string.enrolment_tutorial_android)
                        val content = String.format(data, url)
                        // '#' followed by the last (up to) six characters of the color value
                        val fontColor = ('#').toString() + resources.getString(R.color.webViewTextColor).takeLast(6)
                        val styling = getString(R.string.ABOUT_HTML_PREFIX)
                        val css = String.format(styling, fontColor)
                        val wrapAround = getString(R.string.ABOUT_HTML_SUFFIX)

                        var rawHtml = "$css$content$wrapAround"
                        // Base64 keeps characters such as the '#' of the colour from being read as
                        // URL syntax, since loadData is told the data is base64. NO_PADDING drops
                        // the trailing '=' characters.
                        rawHtml = Base64.encodeToString(rawHtml.toByteArray(), Base64.NO_PADDING)

                        settings.javaScriptEnabled = false
                        loadData(rawHtml, getString(R.string.ABOUT_HTML_CONTENTTYPE), "base64")
                        context.run {
                            setBackgroundColor(getColor(R.color.about_bg_color))
                        }
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }

                    // The click only asks the navigator for the scanner destination; this fragment
                    // does not finish its activity.
                    binding.btnStart.setOnClickListener {
                        goToEnrolmentActivity()
                    }
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }
}
