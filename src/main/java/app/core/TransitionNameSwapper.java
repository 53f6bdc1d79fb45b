package app.core;

import android.view.View;

import java.util.ArrayList;
import androidx.core.view.ViewCompat;

/**
 * Applies transition names pairwise: index i of each list forms one pair. All four lists must hold
 * at least count entries, or get throws IndexOutOfBoundsException.
 */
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
            String str = (String) this.fromNames.get(i);
            ViewCompat.setTransitionName(view, str);
            ViewCompat.setTransitionName((View) this.toViews.get(i), (String) this.toNames.get(i));
        }
    }

    /**
     * Argument order is views, names, views, names, which differs from the field declaration
     * order.
     */
    public TransitionNameSwapper(int i, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4) {
        this.count = i;
        this.fromViews = arrayList;
        this.fromNames = arrayList2;
        this.toViews = arrayList3;
        this.toNames = arrayList4;
    }
}
