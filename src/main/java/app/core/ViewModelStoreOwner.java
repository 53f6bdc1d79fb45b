package app.core;

/**
 * Implemented by anything that can hand out the ViewModelRegistry holding its view models.
 */
public interface ViewModelStoreOwner {
    ViewModelRegistry getViewModelStore();
}
