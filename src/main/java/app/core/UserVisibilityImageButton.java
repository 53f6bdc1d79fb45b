package app.core;

import android.annotation.SuppressLint;
import android.widget.ImageButton;

@SuppressLint({"AppCompatCustomView"})
public class UserVisibilityImageButton extends ImageButton {
    public int userVisibility;

    // Pass z as false for visibility changes made internally, so userVisibility keeps only the
    // value the caller last asked for.
    public final void applyVisibility(int i, boolean z) {
        super.setVisibility(i);
        if (z) {
            this.userVisibility = i;
        }
    }

    public final int getUserSetVisibility() {
        return this.userVisibility;
    }

    // Calls from outside always count as user-set.
    @Override // android.view.View
    public void setVisibility(int i) {
        applyVisibility(i, true);
    }

    protected UserVisibilityImageButton() {
        super(null);
    }
}
