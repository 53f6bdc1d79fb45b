/*
 * A JUnit rule that gives each test a fresh server, built from the key store file named by the
 * stub.keystore system property, and tears it down after in reverse order.
 */
package eu.europa.ec.ecas

import org.junit.rules.ExternalResource
import server.StubAuthServer
import java.io.File

/**
 * Around each test: the stand-in server (stubs/server) running, the device prepared
 * (AppDriver.prepareDevice), and the app's process-wide state reset afterwards.
 */
class AppRule : ExternalResource() {
    lateinit var server: StubAuthServer

    override fun before() {
        // File(null) throws NullPointerException, so the tests need the stub.keystore property
        // set.
        server = StubAuthServer(File(System.getProperty("stub.keystore")), "changeit")
        server.start()
        AppDriver.prepareDevice()
    }

    override fun after() {
        server.stop()
        // The server is stopped before the app state is reset.
        AppDriver.resetApp()
    }
}
