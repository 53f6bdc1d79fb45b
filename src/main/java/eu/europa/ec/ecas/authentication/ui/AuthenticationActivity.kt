package eu.europa.ec.ecas.authentication.ui

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.AuthenticationRequestFragment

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
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, AuthenticationRequestFragment())
                .commitNow()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
