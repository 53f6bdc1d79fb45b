/*
 * Koin factory that fetches the keyguard system service from the scope's Android context and
 * returns it as a KeyguardManager; a missing service throws.
 */
package app.core

import android.app.KeyguardManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KeyguardManagerProvider : (Scope, ParametersHolder) -> Any {
	override fun invoke(resolver: Scope, params: ParametersHolder): Any {
		// "keyguard" is the Context.KEYGUARD_SERVICE name.
		val service: Any = resolver.androidContext().getSystemService("keyguard")
		return (service as KeyguardManager)
	}
}
