package eu.europa.ec.ecas

import org.junit.rules.ExternalResource
import server.StubAuthServer
import java.io.File

/** Runs the stand-in server (stubs/server) around each test. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubAuthServer

    override fun before() {
        server = StubAuthServer(File(System.getProperty("stub.keystore")), "changeit")
        server.start()
    }

    override fun after() {
        server.stop()
    }
}
