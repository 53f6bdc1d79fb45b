/*
 * Shows the completion layout and hands the continue button to ClickHandler.
 */
package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import android.view.View
import app.core.BaseEcasActivity
import app.core.ClickHandler
import app.core.Navigator
import eu.europa.ec.ecas.R

/**
 * Tells the user the enrolment is done; its button goes to the menu.
 */
class EnrolmentCompletedActivity : BaseEcasActivity() {
    @JvmField
    val navigationController = Navigator(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enrolment_completed)
        findViewById<View>(R.id.buttonContinue).setOnClickListener(ClickHandler(this, 2))
    }
}
