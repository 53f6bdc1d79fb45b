/*
 * Holds ViewModels by key and tears them all down at once.
 */
package app.core;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class ViewModelRegistry {

    public final HashMap<String, ViewModel> viewModels = new HashMap<>();

    public final void clear() {
        // Each model is marked cleared first, then its tagged objects and closeables are closed,
        // and onCleared runs last.
        for (ViewModel model : this.viewModels.values()) {
            model.cleared = true;
            HashMap tags = model.tags;
            if (tags != null) {
                // Iterates while holding the collection's own lock, so other code that adds under
                // the same lock cannot change it mid-iteration.
                synchronized (tags) {
                    for (Object tag : model.tags.values()) {
                        ViewModel.close(tag);
                    }
                }
            }
            LinkedHashSet closeables = model.closeables;
            if (closeables != null) {
                synchronized (closeables) {
                    Iterator iterator = model.closeables.iterator();
                    while (iterator.hasNext()) {
                        ViewModel.close((Closeable) iterator.next());
                    }
                }
            }
            model.onCleared();
        }
        // The map is emptied only after the loop, because clearing it while iterating its values
        // would break the iteration.
        this.viewModels.clear();
    }
}
