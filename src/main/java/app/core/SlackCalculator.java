/*
 * Walks a graph of link nodes, each owned by a run, to find the largest or smallest accumulated
 * offset reachable from a node. Both searches add a linked node's delay when crossing to a node of
 * a different owner, and move between an owner's start and end node by adding or subtracting its
 * duration. Recursion stops at nodes owned by a ChainLinker, whose incoming slack is returned as
 * is.
 */
package app.core;

import java.util.ArrayList;

public final class SlackCalculator {
    public LinkedRun root;
    public ArrayList<LinkedRun> nodes;

    public SlackCalculator(LinkedRun tree) {
        this.root = null;
        this.nodes = new ArrayList<LinkedRun>();
        this.root = tree;
    }

    /**
     * The result is never below the incoming slack, since the running maximum starts there and
     * each branch only raises it.
     */
    public final long computeMaxSlack(LinkNode e, long slack) {
        LinkedRun owner = e.owner;
        if (owner instanceof ChainLinker) {
            return slack;
        }
        int n = e.links.size();
        long maximum = slack;
        // Links to nodes of the same owner are skipped, so moving within a run happens only
        // through the start-to-end step below.
        for (int i = 0; i < n; i++) {
            ChildLinkable odt = (ChildLinkable) e.links.get(i);
            if (odt instanceof LinkNode) {
                LinkNode node = (LinkNode) odt;
                if (node.owner != owner) {
                    maximum = Math.max(maximum, this.computeMaxSlack(node, node.delay + slack));
                }
            }
        }
        // From a start node the search continues at the end node shifted by the duration; for
        // example, slack 10 and duration 5 search the end node from 15.
        if (e == owner.startNode) {
            long duration = owner.getDuration();
            LinkNode end = owner.endNode;
            long shifted = slack + duration;
            maximum = Math.max(Math.max(maximum, this.computeMaxSlack(end, shifted)), shifted - owner.endNode.delay);
        }
        return maximum;
    }

    /**
     * Mirrors the maximum search backward: from an end node it continues at the start node with
     * the duration subtracted, keeping the smallest value, never above the incoming slack.
     */
    public final long computeMinSlack(LinkNode e, long slack) {
        LinkedRun owner = e.owner;
        if (owner instanceof ChainLinker) {
            return slack;
        }
        int n = e.links.size();
        long minimum = slack;
        // No visited set is kept, so the search ends only if the links form no cycle across
        // owners.
        for (int i = 0; i < n; i++) {
            ChildLinkable l = (ChildLinkable) e.links.get(i);
            if (l instanceof LinkNode) {
                LinkNode node = (LinkNode) l;
                if (node.owner != owner) {
                    minimum = Math.min(minimum, this.computeMinSlack(node, node.delay + slack));
                }
            }
        }
        if (e == owner.endNode) {
            long duration = owner.getDuration();
            LinkNode start = owner.startNode;
            long shifted = slack - duration;
            minimum = Math.min(Math.min(minimum, this.computeMinSlack(start, shifted)), shifted - owner.startNode.delay);
        }
        return minimum;
    }
}
