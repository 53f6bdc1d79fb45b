/*
 * Contract for any object that can supply an ActivityResultRegistry to callers.
 */
package app.core;

import androidx.activity.result.ActivityResultRegistry;

public interface ActivityResultRegistryOwner {

    ActivityResultRegistry getActivityResultRegistry();
}
