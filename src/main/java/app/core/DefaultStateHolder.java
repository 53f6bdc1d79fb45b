package app.core;

/**
 * Default state holder class.
 */
public final class DefaultStateHolder {
	
	
}
