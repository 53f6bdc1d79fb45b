package app.core

import android.util.Base64
import org.json.JSONObject

/** The service's answer to an enrolment confirmation. */
class ConfirmationResponse(val json: JSONObject?) {
    /** The id the service gave this device. */
    val deviceId: String
        get() = json!!.getString("deviceId")

    /** The OTP secret, sent in Base64. */
    val secret: ByteArray
        get() = Base64.decode(json!!.getString("token"), Base64.NO_WRAP)
}
