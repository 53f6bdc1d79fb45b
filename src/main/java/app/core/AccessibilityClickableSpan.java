/*
 * Clickable span that turns a click into an accessibility action on the stored node: onClick
 * ignores the view, puts spanId into a Bundle under the ACCESSIBILITY_CLICKABLE_SPAN_ID key and
 * calls performAction with the stored action.
 */
package app.core;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityNodeInfoCompat helper;
    public final int action;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat helper, int action) {
        this.spanId = spanId;
        this.helper = helper;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        helper.performAction(action, bundle);
    }
}
