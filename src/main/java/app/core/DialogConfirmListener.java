/*
 * Dialog button listener that marks its owner's dialog state as confirmed on any click, whatever
 * button index arrives.
 */
package app.core;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
   public final ConfirmDialog owner;

   public DialogConfirmListener(ConfirmDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.owner.dialogState.setConfirmed(true);
   }
}
