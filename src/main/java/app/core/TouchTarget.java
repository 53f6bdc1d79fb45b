/*
 * Mutable holder built around one LayoutNode with its index and leaf flag. Every other field
 * starts at its Java default (null, 0 or false, and weight 0.0f) and is left for callers to
 * assign.
 */
package app.core;

import java.util.ArrayList;

public final class TouchTarget {
    public LayoutNode bottom;
    public boolean bottomFlag;
    public LayoutNode center;
    public int position;
    public ArrayList<LayoutNode> children;
    public LayoutNode end;
    public boolean endFlag;
    public LayoutNode inner;
    public int size;
    public LayoutNode start;
    public boolean innerFlag;
    public LayoutNode top;
    public boolean topFlag;
    /**
     * Set explicitly to 0.0f, the same value it would get by default.
     */
    public float weight = 0.0f;
    public LayoutNode node;
    public int index;
    public boolean leaf;

    public TouchTarget(LayoutNode nodeValue, int nodeIndex, boolean isLeaf) {
        this.node = nodeValue;
        this.index = nodeIndex;
        this.leaf = isLeaf;
    }
}
