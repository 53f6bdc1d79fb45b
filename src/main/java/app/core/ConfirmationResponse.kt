package app.core

import org.json.JSONObject

/** The service's answer to an enrolment confirmation. */
class ConfirmationResponse(val json: JSONObject?)
