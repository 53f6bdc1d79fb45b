/*
 * Exposes the data and security dependency modules, each built from its definition lambda with
 * createdAtStart false.
 */
package app.core;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;

public final class AppModules {
    public static final Module dataModule = ModuleDSLKt.module(false, DataModuleDefinition.INSTANCE);
    public static final Module securityModule = ModuleDSLKt.module(false, SecurityModuleDefinition.INSTANCE);
}
