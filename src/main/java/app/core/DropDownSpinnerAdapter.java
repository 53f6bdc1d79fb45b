/*
 * A SpinnerAdapter that can be refreshed and exposes its drop-down view theme.
 */
package app.core;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface DropDownSpinnerAdapter extends SpinnerAdapter {
   void refresh();

   Resources.Theme getDropDownViewTheme();
}
