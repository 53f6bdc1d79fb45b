/*
 * Linear layout manager whose D0 creates a ListSmoothScroller from the RecyclerView's context,
 * targets the given position and starts it.
 */
package app.core;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    @Override
    public final void D0(RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller smoothScroller = new ListSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }

    public SmoothScrollLayoutManager(Context context, int orientation) {
        super(orientation);
    }
}
