/*
 * Wires two buttons: one delegates to ClickHandler, the other stores SKIPPED and closes the
 * screen.
 */
package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import android.view.View
import app.core.BaseEcasActivity
import app.core.ClickHandler
import app.core.EnrolmentStore
import eu.europa.ec.ecas.R

/**
 * Offers biometric unlock after enrolment: enrol, or skip (asked again a month later).
 */
class BiometricAuthenticationFirstBootActivity : BaseEcasActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biometric_first_boot)
        findViewById<View>(R.id.buttonEnrol).setOnClickListener(ClickHandler(this, 1))
        findViewById<View>(R.id.buttonSkip).setOnClickListener {
            // The status is written before finish, so the skip is kept even though the screen
            // closes right away.
            preferenceStore.status = EnrolmentStore.Status.SKIPPED
            finish()
        }
    }
}
