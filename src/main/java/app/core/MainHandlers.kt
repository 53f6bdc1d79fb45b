/*
 * Builds Handlers whose messages are asynchronous where the platform allows it; on first use the
 * object also wraps a main-looper handler as a coroutine dispatcher and discards the result.
 */
package app.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {
	@Volatile
	private var choreographer : Choreographer? = null

	init {
		// A dispatcher for the main looper is created; a failure is ignored.
		try {
			createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
		} catch(e : Throwable) {
		}
	}

	@JvmStatic
	fun createHandler(looper : Looper) : Handler {
		// From API 28 the static Handler.createAsync is called by reflection; earlier, the
		// constructor taking an async flag is tried, with a plain Handler if it does not exist.
		if(Build.VERSION.SDK_INT >= 28) {
			val createAsyncMethod = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
			val handler = createAsyncMethod.invoke(null, looper) as Handler
			return handler
		} else {
			try {
				val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java,
						Handler.Callback::class.java,
						java.lang.Boolean.TYPE)
				val handler = constructor.newInstance(looper, null, true)
				return handler
			} catch(ignored : NoSuchMethodException) {
				return Handler(looper)
			}

		}
	}
}
