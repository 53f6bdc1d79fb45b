/*
 * Spinner selection listener. When a real item is selected, it makes the list selection visible
 * again in the host's popup, if that popup exists.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final SpinnerHost spinnerHost;

    public SpinnerSelectionListener(SpinnerHost spinnerHost) {
        this.spinnerHost = spinnerHost;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // -1 is AdapterView.INVALID_POSITION. Nothing is done for that position.
        if (i != -1) {
            ListPopup listPopup = this.spinnerHost.popup;
            // The host may not have a popup yet, so a null popup is skipped.
            if (listPopup != null) {
                listPopup.setListSelectionHidden(false);
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
