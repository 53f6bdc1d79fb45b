/*
 * ViewModel factory that finds the initializer registered for the requested class and runs it with
 * the creation extras.
 */
package app.core;

public final class ViewModelFactory implements ModelProvider.Factory {

    public final ViewModelInitializer<?>[] initializers;

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        ViewModelInitializer<?>[] initializers = this.initializers;
        ViewModel model = null;
        // The loop does not stop at a match. With duplicate entries for one class, every matching
        // initializer runs and the last result decides the outcome.
        for (ViewModelInitializer value : initializers) {
            if (Intrinsics.areEqual(value.clazz, modelClass)) {
                Object result = value.initializer.invoke(extras);
                // A result that is not a ViewModel counts as null. For example, an initializer
                // returning a String leads to the exception below, even if an earlier match
                // returned a valid model.
                model = result instanceof ViewModel ? (ViewModel) result : null;
            }
        }

        if (model == null) {
            throw new IllegalArgumentException(BiometricStatusUtil.builderOf("No initializer set for given class ").append(modelClass.getName())
                    .toString());
        }
        // The cast is unchecked, so the initializer must return an instance of modelClass or the
        // caller fails later.
        return (T) model;
    }

    public ViewModelFactory(ViewModelInitializer<?>... initializers) {
        Intrinsics.checkParameterIsNotNull(initializers, "initializers");
        this.initializers = initializers;
    }
}
