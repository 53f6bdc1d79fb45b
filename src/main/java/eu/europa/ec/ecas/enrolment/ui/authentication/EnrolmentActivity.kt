package eu.europa.ec.ecas.enrolment.ui.authentication

import android.os.Bundle

import common.ActivityContentHost
import common.BaseActivity
import common.ComposableContent
import common.EnrolmentParameters
import common.EnrolmentScreenContent
import common.LazyInitializer

class EnrolmentActivity : BaseActivity() {

    /**
     * Built on first access under a lock, so concurrent callers get the same instance.
     */
    private val presenter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        LazyInitializer(this, EnrolmentParameters(this, 0), 7)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the intent has no extras or no such key. Null is passed to the screen
        // content unchanged.
        val enrolmentActivity = intent.extras?.getString("ENROLMENT_ACTIVITY")

        ActivityContentHost.setContent(
            this,
            ComposableContent(
                -1330466348,
                EnrolmentScreenContent(3, enrolmentActivity, this),
                true
            )
        )
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
