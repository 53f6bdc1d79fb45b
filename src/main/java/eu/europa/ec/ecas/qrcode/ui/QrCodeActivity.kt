package eu.europa.ec.ecas.qrcode.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.QrCodeActivityViewModel
import app.QrCodeScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

class QrCodeActivity : ComponentActivity() {

    /**
     * Resolved lazily by Koin. Screen state lives here and outlives configuration changes, unlike
     * the activity.
     */
    private val viewModel: QrCodeActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            QrCodeScreen(viewModel)
        }
    }
}
