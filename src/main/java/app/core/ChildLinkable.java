/*
 * Lets an object take another ChildLinkable as its linked child.
 */
package app.core;

public interface ChildLinkable {
    public void linkChild(ChildLinkable child);
}
