package app.core

import android.app.KeyguardManager

object KeyguardProvider : (Resolver3, ObjectList) -> Any {
	override fun invoke(resolver: Resolver3, params: ObjectList): Any {
		// "keyguard" is the Context.KEYGUARD_SERVICE name.
		val obj: Any = ApplicationUtils.contextOf(resolver).getSystemService("keyguard")
		return (obj as KeyguardManager)
	}
}
