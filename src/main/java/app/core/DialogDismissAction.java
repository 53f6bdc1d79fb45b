/*
 * Runs one of two unrelated actions depending on the constructor used: remove a completion helper
 * from an ApiClient, or invoke a dialog owner's callback and then dismiss its dialog.
 */
package app.core;

import android.app.Dialog;

public final class DialogDismissAction implements TaskCallback {
    /**
     * A DialogOwner or an ApiClient, and each method casts it to the type that method expects.
     */
    public final Object owner;
    public final Object target;

    public DialogDismissAction(DialogOwner dialogOwner, Dialog dialog) {
        this.owner = dialogOwner;
        this.target = dialog;
    }

    @Override // app.core.TaskCallback
    public final void removeFrom(Task task) {
        ((ApiClient) this.owner).helpers.remove((TaskCompletionHelper) this.target);
    }

    public DialogDismissAction(ApiClient client, TaskCompletionHelper helper) {
        this.owner = client;
        this.target = helper;
    }

    public final void dismissDialog() {
        ((DialogOwner) this.owner).callback.invoke();
        if (((Dialog) this.target).isShowing()) {
            ((Dialog) this.target).dismiss();
        }
    }
}
