/*
 * Runnable that applies transition names to two parallel sets of views: for each index below count
 * it gives fromViews[i] the name fromNames[i] and toViews[i] the name toNames[i]. All four lists
 * must hold at least count entries, or get throws IndexOutOfBoundsException.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import androidx.core.view.ViewCompat;

public final class TransitionNameSwapper implements Runnable {
    public final int count;
    public final ArrayList fromNames;
    public final ArrayList fromViews;
    public final ArrayList toNames;
    public final ArrayList toViews;

    @Override // java.lang.Runnable
    public final void run() {
        for (int i = 0; i < this.count; i++) {
            View view = (View) this.fromViews.get(i);
            String name = (String) this.fromNames.get(i);
            ViewCompat.setTransitionName(view, name);
            ViewCompat.setTransitionName((View) this.toViews.get(i), (String) this.toNames.get(i));
        }
    }

    public TransitionNameSwapper(int count, ArrayList fromViews, ArrayList fromNames, ArrayList toViews, ArrayList toNames) {
        this.count = count;
        this.fromViews = fromViews;
        this.fromNames = fromNames;
        this.toViews = toViews;
        this.toNames = toNames;
    }
}
