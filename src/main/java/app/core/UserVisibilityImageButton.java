package app.core;

import android.annotation.SuppressLint;
import android.widget.ImageButton;

@SuppressLint({"AppCompatCustomView"})
public class UserVisibilityImageButton extends ImageButton {
    public int userVisibility;

    // Pass fromUser as false for visibility changes made internally, so userVisibility keeps only the
    // value the caller last asked for.
    public final void applyVisibility(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.userVisibility = visibility;
        }
    }

    public final int getUserSetVisibility() {
        return this.userVisibility;
    }

    // Calls from outside always count as user-set.
    @Override // android.view.View
    public void setVisibility(int visibility) {
        applyVisibility(visibility, true);
    }

    protected UserVisibilityImageButton() {
        super(null);
    }
}
