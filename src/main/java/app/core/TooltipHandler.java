/*
 * Shows a tooltip popup for one anchor view on long click, or after the pointer hovers still over
 * it. The popup is hidden on hover exit, on timeout or when the anchor detaches. Two static fields
 * are shared by all handlers. pendingHandler holds the handler whose showRunnable is posted with
 * the long-press delay, and activeHandler holds the handler whose popup is on screen. schedule
 * cancels the old pending show and show hides the old active popup, so at most one show is pending
 * and at most one popup is shown. show builds a TooltipWindow, places it above or below the
 * anchor, adds it to the WindowManager and posts hideRunnable.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

public final class TooltipHandler implements View.OnLongClickListener, View.OnHoverListener, View.OnAttachStateChangeListener
{
	/**
	 * Handler whose popup is currently shown; it is set in show and cleared in hide.
	 */
	public static TooltipHandler activeHandler;

	/**
	 * Handler whose delayed show is posted; it is changed only through schedule.
	 */
	public static TooltipHandler pendingHandler;

	public final View anchorView;

	public final CharSequence tooltipText;

	public final Runnable showRunnable = new Runnable()
	{
		@Override
		public final void run()
		{
			show(false);
		}
	};

	public final HideRunnable hideRunnable = new HideRunnable();

	/**
	 * Pixel distance a hover must move from the stored anchor point before a new show is
	 * scheduled.
	 */
	public final int hoverSlop;

	/**
	 * Null while no tooltip is shown; onHover schedules a show only while it is null.
	 */
	public TooltipWindow popup;
	/**
	 * Point inside the anchor that the tooltip aims at; Integer.MAX_VALUE marks it as unset, so a
	 * first hover move normally counts as moved.
	 */
	public int anchorX;
	public int anchorY;
	/**
	 * True when the tooltip was shown by long click; this picks the touch y offset and the 2500 ms
	 * timeout, and makes onHover ignore events while the popup is shown.
	 */
	public boolean fromTouch;

	public TooltipHandler(View anchor, CharSequence tooltipText)
	{
		anchorView = anchor;
		this.tooltipText = tooltipText;

		ViewConfiguration configuration = ViewConfiguration.get(anchor.getContext());

		Method method = ViewConfigurationHelper.HOVER_SLOP_METHOD;
		// API 28 and above use the platform hover slop; below that, half the touch slop is used,
		// so a 16 px touch slop gives 8.
		hoverSlop = (Build.VERSION.SDK_INT >= 28) ? ViewConfigurationHelper.IMPL.getScaledHoverSlop(configuration) : (configuration.getScaledTouchSlop() / 2);

		resetAnchor();
		anchor.setOnLongClickListener(this);
		anchor.setOnHoverListener(this);
	}

	/**
	 * Cancels the previous pending show, records the new handler and posts its show after the
	 * long-press timeout; passing null only cancels.
	 */
	public static void schedule(TooltipHandler handler)
	{
		TooltipHandler tooltipHandler = pendingHandler;

		if (tooltipHandler != null)
		{
			tooltipHandler.anchorView.removeCallbacks(tooltipHandler.showRunnable);
		}

		pendingHandler = handler;

		if (handler != null)
		{
			handler.anchorView.postDelayed(handler.showRunnable, ViewConfiguration.getLongPressTimeout());
		}
	}

	public final void resetAnchor()
	{
		anchorX = Integer.MAX_VALUE;
		anchorY = Integer.MAX_VALUE;
	}

	public final void hide()
	{
		// Only the active handler dismisses a popup, but any handler drops its own pending show
		// and its hide timer.
		if (activeHandler == this)
		{
			activeHandler = null;

			TooltipWindow tooltipPopup = popup;

			if (tooltipPopup != null)
			{
				tooltipPopup.dismiss();
				popup = null;

				resetAnchor();
				anchorView.removeOnAttachStateChangeListener(this);
			}
			else
			{
				Log.e("TooltipCompatHandler", "sActiveHandler.mPopup == null");
			}
		}

		if (pendingHandler == this)
		{
			schedule(null);
		}

		anchorView.removeCallbacks(hideRunnable);
	}

	public final void show(boolean fromTouch)
	{
		View anchor = anchorView;
		WeakHashMap<View, ViewCompatState> weakHashMap = ViewSupport.VIEW_STATES;

		// Nothing is shown until the anchor has been laid out, because its size and screen
		// position are needed.
		if (ViewSupport.IMPL_LAYOUT.isLaidOut(anchor))
		{
			// A show happening now cancels any delayed show from any handler.
			schedule(null);

			TooltipHandler activeHandler = TooltipHandler.activeHandler;

			if (activeHandler != null)
			{
				activeHandler.hide();
			}

			TooltipHandler.activeHandler = this;
			this.fromTouch = fromTouch;

			TooltipWindow tooltipPopup = new TooltipWindow(anchorView.getContext());
			popup = tooltipPopup;

			View view = anchorView;
			int i = anchorX;
			int i2 = anchorY;
			boolean z2 = this.fromTouch;
			CharSequence charSequence = tooltipText;

			if (tooltipPopup.popupView.getParent() != null)
			{
				tooltipPopup.dismiss();
			}

			tooltipPopup.textView.setText(charSequence);
			WindowManager.LayoutParams layoutParams = tooltipPopup.layoutParams;
			layoutParams.token = view.getApplicationWindowToken();
			int dimensionPixelOffset = tooltipPopup.context.getResources().getDimensionPixelOffset(R.dimen.tooltip_precise_anchor_threshold);

			// Narrow anchors aim at their horizontal centre instead of the hover x.
			if (view.getWidth() < dimensionPixelOffset)
			{
				i = view.getWidth() / 2;
			}

			int i6;
			int i7;

			// Short anchors use their whole height as the band; taller ones use a band of the
			// extra offset around anchorY, so anchorY 100 with an offset of 20 gives 80 to 120.
			if (view.getHeight() < dimensionPixelOffset)
			{
				i6 = view.getHeight();
				i7 = 0;
			}
			else
			{
				int dimensionPixelOffset2 = tooltipPopup.context.getResources().getDimensionPixelOffset(R.dimen.tooltip_precise_anchor_extra_offset);
				i7 = i2 - dimensionPixelOffset2;
				i6 = dimensionPixelOffset2 + i2;
			}

			// Top, horizontally centred.
			layoutParams.gravity = 49;
			int dimensionPixelOffset3 = tooltipPopup.context.getResources().getDimensionPixelOffset(z2 ? R.dimen.tooltip_y_offset_touch : R.dimen.tooltip_y_offset_non_touch);
			View rootView = view.getRootView();
			ViewGroup.LayoutParams layoutParams2 = rootView.getLayoutParams();
			boolean z = layoutParams2 instanceof WindowManager.LayoutParams;

			// Unless the root is an application window, prefer the hosting activity's decor view.
			if (!z || ((WindowManager.LayoutParams) layoutParams2).type != 2)
			{
				for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext())
				{
					if (context instanceof Activity)
					{
						rootView = ((Activity) context).getWindow().getDecorView();
						break;
					}
				}
			}

			if (rootView == null)
			{
				Log.e("TooltipPopup", "Cannot find app view");
			}
			else
			{
				rootView.getWindowVisibleDisplayFrame(tooltipPopup.displayFrame);
				Rect rect = tooltipPopup.displayFrame;

				// A negative left and top mean the frame is unusable, so the code falls back to
				// the full display below the status bar height, or below 0 when that resource is
				// missing.
				if ((rect.left < 0) && (rect.top < 0))
				{
					Resources resources = tooltipPopup.context.getResources();
					int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
					int dimensionPixelSize = (identifier != 0) ? resources.getDimensionPixelSize(identifier) : 0;
					DisplayMetrics displayMetrics = resources.getDisplayMetrics();
					tooltipPopup.displayFrame.set(0, dimensionPixelSize, displayMetrics.widthPixels, displayMetrics.heightPixels);
				}

				rootView.getLocationOnScreen(tooltipPopup.windowLocation);
				view.getLocationOnScreen(tooltipPopup.anchorLocation);
				int[] iArr = tooltipPopup.anchorLocation;
				// Turns the anchor position into a position relative to the root view's window.
				iArr[0] -= tooltipPopup.windowLocation[0];
				iArr[1] -= tooltipPopup.windowLocation[1];
				// Gravity centres the popup horizontally, so x is an offset from the middle: an
				// anchor at 40 aiming at 10 on a 400 px root gives 50 - 200 = -150.
				layoutParams.x = (iArr[0] + i) - (rootView.getWidth() / 2);
				// A size-0 spec in mode 0 (unspecified) lets the popup measure at its natural
				// height.
				int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
				tooltipPopup.popupView.measure(makeMeasureSpec, makeMeasureSpec);
				int measuredHeight = tooltipPopup.popupView.getMeasuredHeight();
				int[] iArr2 = tooltipPopup.anchorLocation;
				// The above position is the anchor top plus the band top, minus the offset and the
				// popup height. The below position is the anchor top plus the band bottom plus the
				// offset. For example, top 300, band 80 to 120, offset 16 and height 40 give 324
				// and 436.
				int i8 = ((iArr2[1] + i7) - dimensionPixelOffset3) - measuredHeight;
				int i9 = iArr2[1] + i6 + dimensionPixelOffset3;

				// Touch prefers above and falls back to below when above would go past the top;
				// hover prefers below unless it would overflow the display frame height.
				if (z2)
				{
					if (i8 >= 0)
					{
						layoutParams.y = i8;
					}
					else
					{
						layoutParams.y = i9;
					}
				}
				else if ((measuredHeight + i9) <= tooltipPopup.displayFrame.height())
				{
					layoutParams.y = i9;
				}
				else
				{
					layoutParams.y = i8;
				}
			}

			((WindowManager) tooltipPopup.context.getSystemService("window")).addView(tooltipPopup.popupView, tooltipPopup.layoutParams);
			anchorView.addOnAttachStateChangeListener(this);

			// Touch popups hide after 2500 ms. Otherwise the delay is 3000 or 15000 ms, chosen by
			// the lowest bit of the system UI visibility, minus the long-press timeout; with a 500
			// ms timeout that gives 2500 or 14500 ms.
			long j = this.fromTouch ? 2500L : (((ViewSupport.IMPL_WINDOW.getWindowSystemUiVisibility(anchorView) & 1) == 1) ? 3000 - ViewConfiguration.getLongPressTimeout() : 15000 - ViewConfiguration.getLongPressTimeout());
			// Removes any earlier hide timer so that only the new one runs.
			anchorView.removeCallbacks(hideRunnable);
			anchorView.postDelayed(hideRunnable, j);
		}
	}

	@Override
	public final void onViewAttachedToWindow(View view)
	{
	}

	@Override
	public final void onViewDetachedFromWindow(View view)
	{
		// Hiding on detach keeps the popup from outliving the anchor's window.
		hide();
	}

	@Override
	public final boolean onHover(View view, MotionEvent motionEvent)
	{
		// Hover does nothing while a touch-shown tooltip is up, or while touch exploration is
		// enabled.
		if ((popup != null) && fromTouch)
		{
		}
		else
		{
			AccessibilityManager accessibilityManager = (AccessibilityManager) anchorView.getContext().getSystemService("accessibility");

			if ((!accessibilityManager.isEnabled()) || (!accessibilityManager.isTouchExplorationEnabled()))
			{
				int action = motionEvent.getAction();

				// Action 7 is a hover move and action 10 is a hover exit, which clears the anchor
				// point and hides the tooltip.
				if (action != 7)
				{
					if (action == 10)
					{
						resetAnchor();
						hide();
					}
				}
				else if (anchorView.isEnabled() && (popup == null))
				{
					int x = (int) motionEvent.getX();
					int y = (int) motionEvent.getY();
					boolean z = true;

					// Movement within hoverSlop on both axes keeps the old point and does not
					// reschedule; a larger move stores the new point and restarts the delay.
					if ((Math.abs(x - anchorX) <= hoverSlop) && (Math.abs(y - anchorY) <= hoverSlop))
					{
						z = false;
					}
					else
					{
						anchorX = x;
						anchorY = y;
					}

					if (z)
					{
						schedule(this);
					}
				}
			}
		}

		// Returns false so that the hover event is never consumed.
		return false;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		// A long click aims at the view centre and shows the tooltip at once, then consumes the
		// click.
		anchorX = v.getWidth() / 2;
		anchorY = v.getHeight() / 2;
		show(true);
		return true;
	}

	private final class HideRunnable implements Runnable
	{
		@Override
		public final void run()
		{
			hide();
		}
	}
}
