package app.core;

/**
 * Both module definitions are built once, when this class loads.
 */
public final class AppModules {
    public static final ModuleDefinition dataModule = Preconditions.module(DataModuleDefinition.INSTANCE);
    public static final ModuleDefinition securityModule = Preconditions.module(SecurityModuleDefinition.INSTANCE);
}
