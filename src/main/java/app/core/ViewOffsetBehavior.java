/*
 * CoordinatorLayout behavior that moves a child vertically by an offset kept in a
 * ViewOffsetHelper. The helper is created on the first layout. An offset set before then is held
 * in pendingOffset and applied at the end of the next onLayoutChild.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

   public ViewOffsetHelper viewOffsetHelper;
   public int pendingOffset = 0;

   public ViewOffsetBehavior() {
   }

   public ViewOffsetBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
      this.layoutChild(parent, child, layoutDirection);
      if (this.viewOffsetHelper == null) {
          this.viewOffsetHelper = new ViewOffsetHelper(child);
      }

      ViewOffsetHelper helper = this.viewOffsetHelper;
      // Each layout refreshes the helper's record of the child's top and left before the offsets
      // are reapplied.
      helper.layoutTop = helper.view.getTop();
      helper.layoutLeft = helper.view.getLeft();
      this.viewOffsetHelper.applyOffsets();
      int offset = this.pendingOffset;
      // Example: setTopAndBottomOffset(40) before any layout returns false and stores 40. This
      // block then sets and applies 40 and clears the pending value, so it is used only once.
      if (offset != 0) {
         ViewOffsetHelper pendingHelper = this.viewOffsetHelper;
         if (pendingHelper.topAndBottomOffset != offset) {
             pendingHelper.topAndBottomOffset = offset;
             pendingHelper.applyOffsets();
         }

         this.pendingOffset = 0;
      }

      // Returning true tells CoordinatorLayout that this behavior has laid out the child itself.
      return true;
   }

   public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
       parent.onLayoutChild(child, layoutDirection);
   }

   public final int getTopAndBottomOffset() {
      ViewOffsetHelper helper = this.viewOffsetHelper;
      return helper != null ? helper.topAndBottomOffset : 0;
   }

   /**
    * Returns true only when a helper exists and the offset actually changed. Setting the current
    * value again does nothing and returns false.
    */
   public final boolean setTopAndBottomOffset(int offset) {
      ViewOffsetHelper helper = this.viewOffsetHelper;
      boolean changed = false;
      if (helper != null) {
         if (helper.topAndBottomOffset != offset) {
            helper.topAndBottomOffset = offset;
            helper.applyOffsets();
            changed = true;
         }

         return changed;
      }
      // No view laid out yet: keep the offset until the next layout.
      this.pendingOffset = offset;
      return false;
   }

}
