/*
 * Zero-argument function that, when invoked, starts a MenuRegistrationCheck for the given
 * MenuActivity in a GlobalScope coroutine on the main dispatcher and returns Unit at once.
 */
package app.core;

import eu.europa.ec.ecas.view.activity.MenuActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class MenuActivityLauncher extends Lambda implements Function0 {

    public final MenuActivity activity;

    public MenuActivityLauncher(MenuActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // The coroutine is not bound to the activity's lifecycle, and the returned Job is not
        // kept, so callers cannot cancel it.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new MenuRegistrationCheck(this.activity).run(continuation));
        return Unit.INSTANCE;
    }
}
