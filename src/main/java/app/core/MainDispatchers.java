/*
 * Picks the shared ResultCallback once at class load: DefaultDispatcher.INSTANCE unless the flag
 * kotlinx.coroutines.main.delay reads true, which defaults to false.
 */
package app.core;

public final class MainDispatchers {

    public static final ResultCallback dispatcher;

    static {
        ResultCallback delay;
        if (!Preconditions2.getBooleanProperty("kotlinx.coroutines.main.delay", false)) {
            delay = DefaultDispatcher.INSTANCE;
        } else {
            Logger environment = ProcessEnvironment.INSTANCE;
            CoroutineScheduler main = Dispatchers.INSTANCE;
            main.ensureStarted();
            // Dispatchers.INSTANCE is started first and used only if it implements ResultCallback;
            // otherwise the default applies.
            delay = !(main instanceof ResultCallback) ? DefaultDispatcher.INSTANCE : (ResultCallback) main;
        }

        dispatcher = delay;
    }
}
