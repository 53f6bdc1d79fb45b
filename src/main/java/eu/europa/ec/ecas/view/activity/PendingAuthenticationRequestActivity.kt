/*
 * Container activity for the pending-requests fragment.
 */
package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.PendingAuthenticationRequestsFragment

/**
 * The list of pending login requests.
 */
class PendingAuthenticationRequestActivity : BaseEcasActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // The fragment is added only without saved state, since a recreated activity gets it back
        // from the fragment manager; commitNow attaches it before onCreate ends.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, PendingAuthenticationRequestsFragment())
                .commitNow()
        }
    }
}
