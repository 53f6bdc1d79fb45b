/*
 * Exposes R.id.view_tree_lifecycle_owner as a static field of this class.
 */
package app.core;

import eu.europa.ec.ecas.R;

public final class ViewIds {
    public static final int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;
}
