/*
 * Reads a progress bar's indeterminate and progress drawables from XML attributes and rebuilds
 * them so that bitmaps become tiled, round-cornered shapes. tileDrawable walks the drawable tree
 * recursively. An IconHolder has its icon replaced in place, a LayerDrawable is copied layer by
 * layer, and each BitmapDrawable becomes a ShapeDrawable whose shader repeats the bitmap
 * horizontally. Where clip is requested, the shape is wrapped in a left-anchored ClipDrawable, so
 * the drawable's level controls how much of it shows.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.appcompat.widget.TintTypedArray;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarTintHelper{
	/**
	 * Order matters: loadFromAttributes reads index 0 as the indeterminate drawable and index 1 as
	 * the progress drawable.
	 */
	public static final int[] attrs = new int[]{
		android.R.attr.indeterminateDrawable,
		android.R.attr.progressDrawable
	};
	
	public final ProgressBar progressBar;

	/**
	 * Holds the first bitmap met by tileDrawable, is never replaced once set, and stays null if no
	 * bitmap was found.
	 */
	public Bitmap sampleTile;
	
	public ProgressBarTintHelper(ProgressBar progressBar){
		super();
		this.progressBar = progressBar;
	}
	
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr){
		// defStyleRes is passed as 0, so fallbacks come only from the style named by defStyleAttr.
		TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.progressBar.getContext(), attrs, ProgressBarTintHelper.attrs, defStyleAttr, 0);
		Drawable drawable = a.getDrawable(0);
		if (drawable != null){
			if (drawable instanceof AnimationDrawable){
				// Tile every frame of an animated indeterminate drawable
				AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
				// Each frame is tiled with clip on and set to level 10000, the maximum drawable
				// level, so every ClipDrawable frame shows in full; frame durations and the
				// one-shot flag are copied from the source animation.
				int frameCount = animationDrawable.getNumberOfFrames();
				AnimationDrawable tiledAnimation = new AnimationDrawable();
				tiledAnimation.setOneShot(animationDrawable.isOneShot());
				for (int i = 0; i < frameCount; i++){
					Drawable frame = this.tileDrawable(animationDrawable.getFrame(i), true);
					frame.setLevel(10000);
					tiledAnimation.addFrame(frame, animationDrawable.getDuration(i));
				}
				tiledAnimation.setLevel(10000);
				drawable = tiledAnimation;
			}
			this.progressBar.setIndeterminateDrawable(drawable);
		}
		Drawable drawable2 = a.getDrawable(1);
		if (drawable2 != null){
			// The top level of the progress drawable is tiled without clipping; inside a layer
			// list, clipping is decided per layer by its id.
			this.progressBar.setProgressDrawable(this.tileDrawable(drawable2, false));
		}
		// The array is recycled only after both reads, and it must not be read after this call.
		a.recycle();
	}
	
	public final Drawable tileDrawable(Drawable drawable, boolean clip){
		// An IconHolder is modified in place, and the same object is returned to the caller.
		if (drawable instanceof IconHolder) {
			IconHolder iconHolder = (IconHolder)drawable;
			Drawable icon = iconHolder.getIcon();
			if (icon != null) {
				iconHolder.setIcon(this.tileDrawable(icon, clip));
			}
			return drawable;
		} else {
			if (drawable instanceof LayerDrawable) {
				LayerDrawable layers = (LayerDrawable)drawable;
				int layerCount = layers.getNumberOfLayers();
				Drawable[] tiled = new Drawable[layerCount];
				int i;
				for(i = 0; i < layerCount; ++i) {
					int id = layers.getId(i);
					// For example, a layer list with background, secondaryProgress and progress
					// layers gets clip values false, true and true, so only the two progress
					// layers become ClipDrawables.
					tiled[i] = this.tileDrawable(layers.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
				}
				
				// The new LayerDrawable starts without ids, gravity, sizes or insets; the loop
				// below restores them per index so the ProgressBar can still find its layers by
				// id.
				LayerDrawable layerDrawable = new LayerDrawable(tiled);
				i = 0;
	
				while (i < layerCount) {
					layerDrawable.setId(i, layers.getId(i));
	
					layerDrawable.setLayerGravity(i, layers.getLayerGravity(i));
					layerDrawable.setLayerWidth(i, layers.getLayerWidth(i));
					layerDrawable.setLayerHeight(i, layers.getLayerHeight(i));
					layerDrawable.setLayerInsetLeft(i, layers.getLayerInsetLeft(i));
					layerDrawable.setLayerInsetRight(i, layers.getLayerInsetRight(i));
					layerDrawable.setLayerInsetTop(i, layers.getLayerInsetTop(i));
					layerDrawable.setLayerInsetBottom(i, layers.getLayerInsetBottom(i));
					layerDrawable.setLayerInsetStart(i, layers.getLayerInsetStart(i));
					layerDrawable.setLayerInsetEnd(i, layers.getLayerInsetEnd(i));
	
					++i;
				}
				return layerDrawable;
			} else if (drawable instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)drawable; 
				final Bitmap tileBitmap = bd.getBitmap();
				if (this.sampleTile == null){
					this.sampleTile = tileBitmap;
				}
				
				// Eight radii, one x/y pair for each corner, all set to 5 pixels.
				float[] a = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

				RoundRectShape r = new RoundRectShape(a, null, null);

				ShapeDrawable dr = new ShapeDrawable (r);
				drawable = dr;
				// REPEAT tiles the bitmap across the width, and CLAMP extends its edge pixels
				// vertically. The original bitmap's color filter is carried over to the new paint.
				dr.getPaint().setShader(new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
				dr.getPaint().setColorFilter(bd.getPaint().getColorFilter());
				// The level reveals the tile from the left.
				drawable = clip ? new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : drawable;
			}
		}
		
		// Drawables of any other type are returned unchanged.
		return drawable;
	}
}
