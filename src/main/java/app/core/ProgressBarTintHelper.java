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

/**
 * Rebuilds a progress bar's indeterminate and progress drawables so bitmap parts draw as repeating
 * tiles.
 */
public class ProgressBarTintHelper{
	public static final int[] attrs = new int[]{
		android.R.attr.indeterminateDrawable,
		android.R.attr.progressDrawable
	};
	
	public final ProgressBar progressBar;

	/**
	 * The first bitmap met while tiling; later bitmaps never replace it.
	 */
	public Bitmap sampleTile;
	
	public ProgressBarTintHelper(ProgressBar progressBar){
		super();
		this.progressBar = progressBar;
	}
	
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr){
		TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.progressBar.getContext(), attrs, ProgressBarTintHelper.attrs, defStyleAttr, 0);
		Drawable drawable = a.getDrawable(0);
		if (drawable != null){
			if (drawable instanceof AnimationDrawable){
				// Tile every frame of an animated indeterminate drawable
				AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
				int frameCount = animationDrawable.getNumberOfFrames();
				AnimationDrawable tiledAnimation = new AnimationDrawable();
				tiledAnimation.setOneShot(animationDrawable.isOneShot());
				for (int i = 0; i < frameCount; i++){
					Drawable frame = this.tileDrawable(animationDrawable.getFrame(i), true);
					// 10000 is the maximum drawable level, so each frame, clipped or not, shows in
					// full.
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
			this.progressBar.setProgressDrawable(this.tileDrawable(drawable2, false));
		}
		a.recycle();
	}
	
	/**
	 * Recurses through IconHolder and LayerDrawable; bitmaps become rounded ShapeDrawables, other
	 * drawables come back unchanged. clip wraps a tiled bitmap in a ClipDrawable.
	 */
	public final Drawable tileDrawable(Drawable drawable, boolean clip){
		if (drawable instanceof IconHolder) {
			IconHolder iconHolder = (IconHolder)drawable;
			Drawable icon = iconHolder.getIcon();
			if (icon != null) {
				iconHolder.setIcon(this.tileDrawable(icon, clip));
			}
			// The holder is updated in place and returned itself.
			return drawable;
		} else {
			if (drawable instanceof LayerDrawable) {
				LayerDrawable lDrawable = (LayerDrawable)drawable;
				int n = lDrawable.getNumberOfLayers();
				Drawable[] nDrawable = new Drawable[n];
				int n2;
				for(n2 = 0; n2 < n; ++n2) {
					int id = lDrawable.getId(n2);
					// Only the progress and secondaryProgress layers are clipped, so the
					// background layer stays full width.
					nDrawable[n2] = this.tileDrawable(lDrawable.getDrawable(n2), id == android.R.id.progress || id == android.R.id.secondaryProgress);
				}
				
				LayerDrawable layerDrawable = new LayerDrawable(nDrawable);
				n2 = 0;
	
				// A new LayerDrawable starts without ids, gravity, size or insets, so each is
				// copied per layer; the ids let the ProgressBar find its progress layers.
				while (n2 < n) {
					layerDrawable.setId(n2, lDrawable.getId(n2));
	
					layerDrawable.setLayerGravity(n2, lDrawable.getLayerGravity(n2));
					layerDrawable.setLayerWidth(n2, lDrawable.getLayerWidth(n2));
					layerDrawable.setLayerHeight(n2, lDrawable.getLayerHeight(n2));
					layerDrawable.setLayerInsetLeft(n2, lDrawable.getLayerInsetLeft(n2));
					layerDrawable.setLayerInsetRight(n2, lDrawable.getLayerInsetRight(n2));
					layerDrawable.setLayerInsetTop(n2, lDrawable.getLayerInsetTop(n2));
					layerDrawable.setLayerInsetBottom(n2, lDrawable.getLayerInsetBottom(n2));
					layerDrawable.setLayerInsetStart(n2, lDrawable.getLayerInsetStart(n2));
					layerDrawable.setLayerInsetEnd(n2, lDrawable.getLayerInsetEnd(n2));
	
					++n2;
				}
				return (Drawable)layerDrawable;
			} else if (drawable instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)drawable; 
				final Bitmap tileBitamp = bd.getBitmap();
				if (this.sampleTile == null){
					this.sampleTile = tileBitamp;
				}
				
				// Eight radii, an x and y pair per corner, give every corner a radius of 5.
				float[] a = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

				RoundRectShape r = new RoundRectShape(a, null, null);

				ShapeDrawable dr = new ShapeDrawable (r);
				drawable = dr;
				// REPEAT along x tiles the bitmap across the bar; CLAMP along y stretches its edge
				// row downward.
				dr.getPaint().setShader(new BitmapShader(tileBitamp, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
				dr.getPaint().setColorFilter(bd.getPaint().getColorFilter());
				// The level reveals the tile from the left.
				drawable = clip ? new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : drawable;
			}
		}
		
		return drawable;
	}
}
