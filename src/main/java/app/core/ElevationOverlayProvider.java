/*
 * Reads elevation overlay settings from the context's theme once, at construction: whether
 * overlays are enabled, the overlay, accent and surface colors, and the display density.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;

public final class ElevationOverlayProvider {
   /**
    * Math.round of 5.1000000000000005 gives 5.
    */
   public static final int ELEVATION_UNIT = (int) Math.round(5.1000000000000005);
   public final float displayDensity;
   public final boolean enabled;
   public final int overlayColor;
   public final int accentColor;
   public final int surfaceColor;

   public ElevationOverlayProvider(Context context) {
      TypedValue value = AttrResolver.resolve(context, AppAttrs.elevationOverlayEnabled);
      // 18 is TypedValue.TYPE_INT_BOOLEAN
      this.enabled = value != null && value.type == 18 && value.data != 0;
      // Each color falls back to 0 when its attribute cannot be read.
      this.overlayColor = ParamChecks.getIntAttr(context, AppAttrs.elevationOverlayColor, 0);
      this.accentColor = ParamChecks.getIntAttr(context, AppAttrs.elevationOverlayAccentColor, 0);
      this.surfaceColor = ParamChecks.getIntAttr(context, AppAttrs.colorSurface, 0);
      this.displayDensity = context.getResources().getDisplayMetrics().density;
   }
}
