/*
 * Resolves a barrier's position from the widgets it wraps. apply links the barrier's start node to
 * one edge node of each counted child, and also to its own run's start and end on the same axis.
 * update takes the smallest or largest child value plus the margin. applyToWidget then writes the
 * result into x or y.
 */
package app.core;

import java.util.Iterator;

public final class ChainLinker extends LayoutRun {
    public ChainLinker(LayoutWidget layoutWidget) {
        super(layoutWidget);
    }

    /**
     * Barrier types 0 and 1 write the resolved start into x, and the other types write it into y;
     * non-barrier widgets are left unchanged.
     */
    @Override // app.core.LayoutRun
    public void applyToWidget() {
        LayoutWidget layoutWidget = widget;
        if (layoutWidget instanceof BarrierWidget) {
            int i2 = ((BarrierWidget) layoutWidget).barrierType;
            if (i2 == 0 || i2 == 1) {
                layoutWidget.x = start.value;
            } else {
                layoutWidget.y = start.value;
            }
        }
    }

    @Override // app.core.LayoutRun
    public void clear() {
        this.runGroup = null;
        start.clear();
    }

    @Override // app.core.LayoutRun
    public void update(LayoutDependency dependency) {
        BarrierWidget barrier = (BarrierWidget) this.widget;
        int i4 = barrier.barrierType;
        // i5 holds the smallest target value, with -1 meaning none seen yet; i6 holds the largest
        // and starts from 0.
        int i5 = -1;
        int i6 = 0;
        Iterator<LayoutNode> it = start.targets.iterator();
        while (it.hasNext()) {
            int i7 = it.next().value;
            if (i5 == -1 || i7 < i5) {
                i5 = i7;
            }
            if (i6 < i7) {
                i6 = i7;
            }
        }
        // Types 0 and 2 use the minimum and types 1 and 3 the maximum, e.g. targets 10, 40, 25
        // with margin 8 give 18 or 48; with no targets the result is margin - 1 or margin.
        if (i4 == 0 || i4 == 2) {
            this.start.resolve(i5 + barrier.margin);
        } else {
            this.start.resolve(i6 + barrier.margin);
        }
    }

    /**
     * Links each counted child's edge node into start.targets, which update later reads; types 0
     * to 3 choose the horizontal start, horizontal end, vertical start or vertical end and set
     * node type 4 to 7.
     */
    @Override // app.core.LayoutRun
    public void apply() {
        LayoutWidget layoutWidget = this.widget;
        if (layoutWidget instanceof BarrierWidget) {
            this.start.delegated = true;
            BarrierWidget barrier = (BarrierWidget) layoutWidget;
            int i2 = barrier.barrierType;
            boolean z = barrier.allowsGoneWidget;
            int i3 = 0;
            if (i2 == 0) {
                this.start.type = 4;
                while (i3 < barrier.widgetCount) {
                    LayoutWidget child = barrier.widgets[i3];
                    // A child whose visibility is 8 is left out unless allowsGoneWidget is set.
                    if (z || child.visibility != 8) {
                        LayoutNode node = child.horizontalRun.start;
                        node.dependencies.add(this.start);
                        this.start.targets.add(node);
                    }
                    i3++;
                }
                addDependency(this.widget.horizontalRun.start);
                addDependency(this.widget.horizontalRun.end);
            } else if (i2 == 1) {
                this.start.type = 5;
                while (i3 < barrier.widgetCount) {
                    LayoutWidget child = barrier.widgets[i3];
                    if (z || child.visibility != 8) {
                        LayoutNode node = child.horizontalRun.end;
                        node.dependencies.add(this.start);
                        this.start.targets.add(node);
                    }
                    i3++;
                }
                addDependency(this.widget.horizontalRun.start);
                addDependency(this.widget.horizontalRun.end);
            } else if (i2 == 2) {
                this.start.type = 6;
                while (i3 < barrier.widgetCount) {
                    LayoutWidget child = barrier.widgets[i3];
                    if (z || child.visibility != 8) {
                        LayoutNode node = child.verticalRun.start;
                        node.dependencies.add(this.start);
                        this.start.targets.add(node);
                    }
                    i3++;
                }
                addDependency(this.widget.verticalRun.start);
                addDependency(this.widget.verticalRun.end);
            } else if (i2 == 3) {
                this.start.type = 7;
                while (i3 < barrier.widgetCount) {
                    LayoutWidget child = barrier.widgets[i3];
                    if (z || child.visibility != 8) {
                        LayoutNode node = child.verticalRun.end;
                        node.dependencies.add(this.start);
                        this.start.targets.add(node);
                    }
                    i3++;
                }
                addDependency(this.widget.verticalRun.start);
                addDependency(this.widget.verticalRun.end);
            }
        }
    }

    /**
     * Records the link on both nodes, so start lists node as a dependency and node lists start as
     * a target.
     */
    public final void addDependency(LayoutNode node) {
        this.start.dependencies.add(node);
        node.targets.add(this.start);
    }

    @Override // app.core.LayoutRun
    public boolean isReversible() {
        return false;
    }
}
