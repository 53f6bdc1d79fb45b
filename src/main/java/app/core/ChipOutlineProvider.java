/*
 * Outline provider that takes a view's outline from the bound Chip's drawable rather than from the
 * view passed in.
 */
package app.core;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public final void getOutline(View view, Outline outline) {
        // The cast throws ClassCastException if the chip hands back a drawable of any other type.
        ChipDrawable code = (ChipDrawable) chip.getChipDrawable();
        if (code != null) {
            code.getOutline(outline);
        } else {
            // With no drawable the outline is made fully transparent, so any elevation shadow
            // drawn from it is invisible.
            outline.setAlpha(0.0F);
        }
    }
}
