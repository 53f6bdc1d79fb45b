package eu.europa.ec.ecas.view.activity

import android.os.Bundle
import app.core.BaseEcasActivity
import eu.europa.ec.ecas.R

/**
 * The QR-scanner host.
 */
class QrCodeScannerActivity : BaseEcasActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_host)
    }

    companion object {
        @JvmField
        var state = 0
    }
}
