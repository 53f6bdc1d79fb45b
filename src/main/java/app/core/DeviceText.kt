package app.core

import android.os.Build

/** The maker and model of this device. */
fun deviceModel(): String = "${Build.MANUFACTURER} - ${Build.MODEL}"

/** The Android release and API level of this device. */
fun androidVersion(): String = "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
