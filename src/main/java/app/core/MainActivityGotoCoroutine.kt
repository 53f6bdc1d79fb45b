package app.core

import eu.europa.ec.ecas.MainActivity
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun MainActivity.gotoCoroutine(menu: MenuItem.Destination) {
    // Suspends until the context's callback (or the fallback one) resumes the continuation
    suspendCancellableCoroutine<Unit> {
        (it.context[ContextKey] as? ResultCallback ?: MainDispatchers.IO).onResult(it)
    }
    // Navigation happens only after the continuation resumes, and the activity then finishes.
    router.navigate(menu, null)

    finish()
}
