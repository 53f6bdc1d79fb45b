/*
 * Runs a cursor query for a filter constraint on the filtering thread and hands the result to the
 * host adapter when results are published. performFiltering casts the host to CursorAdapter and
 * queries only while its anchor view and that view's window are visible, returning the cursor with
 * its row count. publishResults swaps the cursor in unless it is null or already the host's
 * current cursor.
 */
package app.core;

import android.database.Cursor;
import android.widget.Filter;

import java.util.Objects;

public final class CursorFilter extends Filter {
    public FilterHost host;

    public CursorFilter(FilterHost adapter) {
        this.host = adapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        Cursor newCursor;
        CursorAdapter adapter = (CursorAdapter) this.host;
        Objects.requireNonNull(adapter);
        // A null constraint is queried as an empty string.
        String str = constraint == null ? "" : constraint.toString();
        // 0 is View.VISIBLE; if either the view or its window is not visible, no query runs and
        // the results are empty.
        if (adapter.anchorView.getVisibility() == 0 && adapter.anchorView.getWindowVisibility() == 0) {
            try {
                newCursor = adapter.runQuery(adapter.queryTarget, str);
                if (newCursor != null) {
                    // Reads the row count inside the try, so an exception raised while counting is
                    // caught and turns into empty results.
                    newCursor.getCount();
                }
            } catch (RuntimeException e) {
                newCursor = null;
            }
        } else {
            newCursor = null;
        }
        Filter.FilterResults results = new Filter.FilterResults();
        if (newCursor != null) {
            results.count = newCursor.getCount();
            results.values = newCursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        Cursor oldCursor = ((CursorHolder) this.host).cursor;
        Object obj = results.values;
        // The identity check skips re-swapping the same cursor, and empty results (null values)
        // leave the current cursor in place.
        if (obj != null && obj != oldCursor) {
            Cursor newCursor = (Cursor) obj;
            ((CursorAdapter) this.host).swapCursor(newCursor);
        }
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        // Display text for a chosen result row comes from the host adapter.
        return ((CursorAdapter) this.host).convertToString((Cursor) resultValue);
    }

    public interface FilterHost {
    }
}
