package eu.europa.ec.ecas.authentication.ui

import android.os.Bundle

import common.ActivityContentHost
import common.AuthenticationContent
import common.AuthenticationParameters
import common.ComposableContent
import common.CoreActivity
import common.LazyInitializer

class AuthenticationActivity : CoreActivity() {

    /**
     * Both delegates are synchronized, so the first access from any thread creates one instance
     * and later accesses reuse it. They differ only in the index passed, 0 versus 1.
     */
    private val navigator by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        LazyInitializer(this, AuthenticationParameters(this, 0), 0)
    )
    private val presenter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        LazyInitializer(this, AuthenticationParameters(this, 1), 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is set on every onCreate, including after recreation. savedInstanceState is not
        // read here.
        ActivityContentHost.setContent(
            this,
            ComposableContent(-1189912656, AuthenticationContent(0, this), true)
        )
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
