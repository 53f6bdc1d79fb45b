/*
 * Declares abstract operations on transition objects typed as plain Object: targeting, merging,
 * cloning, wrapping and epicenters. It also shares two concrete helpers. addDescendantViews
 * gathers views registered in ViewCompat.transitionNames. getBoundsOnScreen maps a view's bounds
 * through each ancestor's scroll, transform and position into screen pixels.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

@SuppressLint({"UnknownNullness"})
public abstract class TransitionImpl {

    public abstract void addTargets(Object obj, View view, ArrayList<View> arrayList);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object obj);

    public abstract Object cloneTransition(Object obj);

    public abstract Object copyTransition(Object obj);

    public abstract void excludeTarget(Object obj, View view);

    public abstract Object mergeTransitions(Object obj, Object obj2, Object obj3);

    public abstract void removeTargets(Object obj, ArrayList<View> arrayList);

    public abstract void replaceTargets(Object obj, Object obj2, ArrayList obj3, Object obj4, ArrayList obj5);

    public abstract void setEpicenterRect(Object obj, Rect rect);

    public abstract void setEpicenterView(Object obj, View view);

    public abstract void setSwapTargets(Object obj, View view, ArrayList<View> arrayList);

    public abstract void swapTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    public abstract boolean supportsTransition(Object obj);

    public abstract Object wrapTransitionSet(Object obj, Object obj2);

    // Appends only views that have an entry in ViewCompat.transitionNames, and examines only
    // children of views appended during this call. A child under an unnamed group is therefore
    // never reached. Example: a named group G with named child A and unnamed child B gives [G, A];
    // if G is unnamed, nothing is added.
    public static void addDescendantViews(List<View> list, View view) {
        int size = list.size();
        // Nothing to do if the view was already collected before this call.
        boolean alreadyAdded = false;
        for (int i = 0; i < size; i++) {
            if (list.get(i) == view) {
                alreadyAdded = true;
                break;
            }
        }
        if (alreadyAdded) {
            return;
        }
        WeakHashMap<View, PropertyAnimation> animatorMap = ViewCompat.animatorMap;
        if (ViewCompat.transitionNames.get(view) != null) {
            list.add(view);
        }
        // Walk the newly added views breadth-first, appending qualifying children.
        for (int index = size; index < list.size(); index++) {
            View current = list.get(index);
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                int childCount = group.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = group.getChildAt(childIndex);
                    boolean childAdded = false;
                    // Duplicates are checked only against entries that existed before the call
                    // (indices below size), not against views appended during this walk.
                    for (int j = 0; j < size; j++) {
                        if (list.get(j) == child) {
                            childAdded = true;
                            break;
                        }
                    }
                    if (!childAdded && ViewCompat.transitionNames.get(child) != null) {
                        list.add(child);
                    }
                }
            }
        }
    }

    // Runs the callback at once on the calling thread and ignores obj and activityHost; a Runnable
    // of any other class fails the cast with ClassCastException.
    public void runDeferred(Object obj, ActivityHost activityHost, Runnable runnable) {
        ((androidx.fragment.app.a) runnable).run();
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    // Leaves rect untouched if the view is not laid out yet.
    public final void getBoundsOnScreen(View view, Rect rect) {
        WeakHashMap<View, PropertyAnimation> animatorMap = ViewCompat.animatorMap;
        if (!ViewCompat.layoutInfo.isLaidOut(view)) {
            return;
        }
        RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        // Apply the view's own matrix first, then shift by its left/top into the parent's
        // coordinate space.
        view.getMatrix().mapRect(rectF);
        rectF.offset((float) view.getLeft(), (float) view.getTop());
        Object parent = view.getParent();
        // Each ancestor View repeats the step: undo its scroll, apply its matrix, add its
        // position. Example with identity matrices: a 100x50 view at (10,20) in a root at (0,0)
        // scrolled 30 down goes (10,20,110,70) then (10,-10,110,40).
        while (parent instanceof View) {
            View view2 = (View) parent;
            rectF.offset((float) (-view2.getScrollX()), (float) (-view2.getScrollY()));
            view2.getMatrix().mapRect(rectF);
            rectF.offset((float) view2.getLeft(), (float) view2.getTop());
            parent = view2.getParent();
        }
        int[] iArr = new int[2];
        // The loop stops at the root's non-View parent, so the root's screen location is added
        // last; a root at (0,60) gives (10,50,110,100).
        view.getRootView().getLocationOnScreen(iArr);
        rectF.offset((float) iArr[0], (float) iArr[1]);
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }
}
