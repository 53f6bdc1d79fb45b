package app.core;

/**
 * Implemented by anything that can hand out the ViewModelStore holding its view models.
 */
public interface ViewModelStoreOwner {
    androidx.lifecycle.ViewModelStore getViewModelStore();
}
