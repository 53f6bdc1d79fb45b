package app.core;

import eu.europa.ec.ecas.view.activity.MenuActivity;

/**
 * Starts the menu registration check on the process dispatcher and returns at once, without
 * waiting for it.
 */
public final class MenuActivityLauncher extends Lambda implements ParametersProvider {

    public final MenuActivity activity;

    public MenuActivityLauncher(MenuActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        AppUtils.launch(ProcessEnvironment.dispatcher, new MenuRegistrationCheck(this.activity, null), 2);
        return Unit.INSTANCE;
    }
}
