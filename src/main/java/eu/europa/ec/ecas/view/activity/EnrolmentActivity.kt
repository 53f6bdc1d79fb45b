package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R

class EnrolmentActivity : BaseEcasActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the intent has no extras or no such key. Null is passed to the screen
        // content unchanged.
        val enrolmentActivity = intent.extras?.getString("ENROLMENT_ACTIVITY")
        setContentView(R.layout.activity_fragment_host)
    }

    companion object {
        const val DEFAULT_MODE = 0
        @JvmField
        var REQUEST_CODE = 0
        @JvmField
        var state = 0
    }
}
