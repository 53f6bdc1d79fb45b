/*
 * Two int slots written through set, which picks the slot from the boundary flag.
 */
package app.core;

public final class IntFieldPair {
    public int element, selectionStart;

    /**
     * A boundary equal to END (1) writes selectionStart, and any other value, such as 0, writes
     * element.
     */
    public final void set(int value, int boundary) {
        if (boundary == IntFieldPair.END) {
            this.selectionStart = value;
        } else {
            this.element = value;
        }
    }

    static final int END = 1;
}
