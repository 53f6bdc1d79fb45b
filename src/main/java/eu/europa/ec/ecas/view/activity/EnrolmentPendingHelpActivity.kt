package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R

/**
 * Help while an enrolment waits for its confirmation.
 */
class EnrolmentPendingHelpActivity : BaseEcasActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
    }
}
