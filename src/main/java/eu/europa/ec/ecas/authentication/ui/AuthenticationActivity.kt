package eu.europa.ec.ecas.authentication.ui

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.AuthenticationRequestFragment
import eu.europa.ec.ecas.view.fragment.CapturedRedirectFragment

/**
 * Hosts the authentication-request and captured-redirect screens.
 */
class AuthenticationActivity : BaseEcasActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is set on every onCreate, including after recreation. savedInstanceState is not
        // read here.
        setContentView(R.layout.activity_fragment_host)
        if (savedInstanceState == null) {
            // a link with the ECAS_AUTH_PREFIX scheme is a captured redirect; otherwise the screen
            // answers a pushed login request
            val screen = if (intent.data != null) CapturedRedirectFragment() else AuthenticationRequestFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, screen)
                .commitNow()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
