/*
 * Starts with the scan fragment, receives decoded text through onString and, for a valid token
 * code, swaps in the overview fragment with the parsed request. Generated codes arrive later as a
 * local broadcast that opens an overlay with the value; the close button or the close broadcast
 * dismisses it.
 */
package eu.europa.ec.ecas.view.activity

import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.BaseEcasActivity
import app.core.DispatchRunnable
import app.core.InputType
import app.core.KeyedValue
import app.core.OverlayCloseReceiver
import app.core.SignatureRequest
import app.core.StringCallback
import app.core.TaskRunner
import eu.europa.ec.ecas.R
import eu.europa.ec.ecas.view.fragment.SignatureDataOverviewFragment
import eu.europa.ec.ecas.view.fragment.ZxingQrCodeFragment
import org.json.JSONArray

/**
 * The QR-scanner host: scans a software-token code
 * ({ECAS_QR_TOKEN_PREFIX}://sign?n={process}&p={payload}&f={fields as JSON}), lets the user fill
 * its fields and shows the one-time code computed for it.
 */
class QrCodeScannerActivity : BaseEcasActivity(), StringCallback {

    private val otpReceiver = object : OverlayCloseReceiver(this) {
        override fun onTokenReceived(token: String) {
            val overlay = findViewById<View>(R.id.otp_overlay)
            findViewById<TextView>(R.id.otp_value).text = token
            overlay.visibility = View.VISIBLE
            overlayView = overlay
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_code_scanner)
        findViewById<View>(R.id.otp_close).setOnClickListener { otpReceiver.dismissOverlay() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, ZxingQrCodeFragment()).commitNow()
        }
        val filter = IntentFilter("ECAS-SIGNATURE-OTP-GENERATED")
        filter.addAction("ECAS-CLOSE-OVERLAY")
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, filter)
    }

    override fun onDestroy() {
        // Matches the registration in onCreate, so the broadcast manager drops its reference to
        // this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver)
        super.onDestroy()
    }

    override fun onString(value: String) {
        val code = Uri.parse(value)
        val handler = Handler(Looper.getMainLooper())
        // Any other scheme is rejected; the handler runs the posted runnable later on the main
        // thread.
        if (code.scheme != getString(R.string.ECAS_QR_TOKEN_PREFIX)) {
            handler.post(TaskRunner(this, 3))
            return
        }
        val request = try {
            // A missing f becomes an empty string, which JSONArray rejects; that exception, a
            // missing n or p, or a malformed field is caught and yields null.
            val fields = JSONArray(code.getQueryParameter("f") ?: "")
            SignatureRequest(
                code.getQueryParameter("n")!!,
                (0 until fields.length()).map {
                    val field = fields.getJSONObject(it)
                    // KEYS[2] and KEYS[1] must be present, while KEYS[0] defaults to empty text.
                    KeyedValue(field.getString(KeyedValue.KEYS[2]), field.optString(KeyedValue.KEYS[0], ""),
                        InputType.fromValue(field.getString(KeyedValue.KEYS[1])))
                },
                code.getQueryParameter("p")!!
            )
        } catch (e: Exception) {
            null
        }
        // A request with no fields is treated as unreadable too.
        if (request == null || request.fields.isEmpty()) {
            handler.post(DispatchRunnable(this, 3))
        } else if (supportFragmentManager.findFragmentById(R.id.fragment_container) is ZxingQrCodeFragment) {
            // The request travels as the activity's intent extra, set before the replace so the
            // overview fragment can read it.
            intent.putExtra("signatureData", request)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignatureDataOverviewFragment())
                .commit()
        }
    }
}
