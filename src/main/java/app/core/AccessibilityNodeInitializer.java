/*
 * Fills accessibility node info through the inherited delegate, then sets the role description to
 * null.
 */
package app.core;

import android.view.View;

public final class AccessibilityNodeInitializer extends AccessibilityDelegateBase {

	@Override
	public final void initializeNodeInfo(View host, NodeInfoCompat info) {
		delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
		info.setRoleDescription(null);
	}
}
