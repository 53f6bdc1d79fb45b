/*
 * RecyclerView holder for a preference row that caches child views by id. The constructor looks up
 * the title, summary, icon and both icon-frame ids ahead of time and records the row's background
 * and title colors. findCachedViewById serves later lookups from that cache and adds any new hit.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import eu.europa.ec.ecas.R;

public final class PreferenceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Initial capacity 4; ids with no matching view are stored as null entries at construction.
     */
    public final SparseArray<View> cachedViews = new SparseArray<>(4);
    public final Drawable defaultBackground;
    public boolean dividerAllowedAbove;
    public boolean enabled;
    public ColorStateList titleTextColors;

    public PreferenceViewHolder(View view) {
        super(view);
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        cachedViews.put(android.R.id.title, textView);
        cachedViews.put(android.R.id.summary, view.findViewById(android.R.id.summary));
        cachedViews.put(android.R.id.icon, view.findViewById(android.R.id.icon));
        int iconFrameId = R.id.icon_frame;
        cachedViews.put(iconFrameId, view.findViewById(iconFrameId));
        cachedViews.put(android.R.id.icon_frame, view.findViewById(android.R.id.icon_frame));
        // Captured once, when the holder is built.
        defaultBackground = view.getBackground();
        if (textView != null) {
            this.titleTextColors = textView.getTextColors();
        }
    }

    public final View findCachedViewById(int id) {
        View view = cachedViews.get(id);
        // A null entry, whether absent or stored as null at construction, falls through to a fresh
        // search; misses are never cached, so repeated misses search again.
        if (view != null) {
            return view;
        }
        View findViewById = itemView.findViewById(id);
        if (findViewById != null) {
            cachedViews.put(id, findViewById);
        }
        return findViewById;
    }
}
