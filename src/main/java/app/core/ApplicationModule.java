/*
 * Module-definition callback that registers the Application as a root-kind bean, built by an
 * ApplicationFactory over the stored context. When the module is root, it also queues the
 * registration as eager. It then adds Context and Application to the definition's secondary types
 * and saves one mapping per type, so the same registration resolves when either type is asked for.
 * It returns Unit.INSTANCE.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public final class ApplicationModule extends FunctionReference implements Function1 {

    public final Context appContext;

    public ApplicationModule(Context context) {
        super(1);
        appContext = context;
    }

    @Override
    public final Object invoke(Object o1) {
        ModuleDefinition moduleDefinition = (ModuleDefinition) o1;
        BeanDefinition beanDef = new BeanDefinition<>(Kind.ROOT, ClassReference.of(Application.class), null, new ApplicationFactory(appContext), 1);
        BeanRegistration registration = MapFactory.create(beanDef, moduleDefinition);

        // Eager creation is requested only for root modules; other modules get the registration
        // and mappings only.
        if (moduleDefinition.isRoot) {
            ((HashSet) moduleDefinition.eagerInstances).add(registration);
        }

        final TypeRef[] typeReferenceArray = {ClassReference.of(Context.class), ClassReference.of(Application.class)};
        Collection secondaryTypes = beanDef.secondaryTypes;
        // The capacity fits the existing types plus the two added ones. With one existing type,
        // the new list holds three: the old one first, then Context, then Application.
        ArrayList types = new ArrayList<>(secondaryTypes.size() + 2);
        types.addAll(secondaryTypes);
        types.addAll(ArrayUtils.asList(typeReferenceArray));
        beanDef.secondaryTypes = types;

        // Keys are built from each type plus the registration's qualifier and primary type, so the
        // two keys differ only by type.
        for (TypeRef type : typeReferenceArray) {
            BeanDefinition definition = registration.definition;
            moduleDefinition.saveMapping(ContextUtils.createKey(type, definition.scopeQualifier, definition.primaryType), registration, true);
        }

        return Unit.INSTANCE;
    }
}
