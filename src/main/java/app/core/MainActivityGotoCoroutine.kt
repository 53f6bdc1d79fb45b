package app.core

import eu.europa.ec.ecas.MainActivity
import kotlinx.coroutines.delay

suspend fun MainActivity.gotoCoroutine(menu: Navigator.Destination) {
    // The welcome screen stays for a moment before the menu opens.
    delay(1000)
    // Navigation happens only after the delay, and the activity then finishes.
    router.navigate(menu, null)

    finish()
}
