/*
 * Manages the error and helper captions shown below a TextInputLayout. Caption code 0 means none,
 * 1 means error and 2 means helper. addIndicator and removeIndicator build a horizontal row on
 * first use and keep a count, so the row can be hidden once it is empty. setCaptionState moves
 * from the shown caption (captionState) to the wanted one (errorState). It fades and slides the
 * views when isTextChanging allows, or swaps them at once otherwise. Either way it then refreshes
 * the input layout.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public final class IndicatorController {
    public Animator currentAnimator;
    public final Context context;
    public int errorTextAppearance;
    public ColorStateList errorTextColors;
    public CharSequence helperText;
    public ColorStateList helperTextColors;
    public CompatTextView helperTextView;
    public boolean helperTextEnabled;
    /**
     * Counts added views not yet removed; removeIndicator hides the row when this reaches 0.
     */
    public int indicatorCount;
    public FrameLayout indicatorFrame;
    public final TextInputLayout inputLayout;
    public CharSequence errorText;
    public LinearLayout indicatorArea;
    public CompatTextView errorView;
    public boolean errorEnabled;
    public Typeface typeface;
    /**
     * The caption code that should be displayed next, using the same 0/1/2 codes as getTextView.
     */
    public int errorState;
    public CharSequence errorContentDescription;
    /**
     * The caption code actually displayed; it changes only when a switch completes, either
     * immediately or in onAnimationEnd.
     */
    public int captionState;
    public int captionTextColorId;
    /**
     * The incoming caption starts this many pixels above its rest position and slides down to 0.
     */
    public final float captionTranslationY;

    public IndicatorController(TextInputLayout textInputLayout) {
        this.context = textInputLayout.getContext();
        this.inputLayout = textInputLayout;
        this.captionTranslationY = context.getResources().getDimensionPixelSize(Dimens.design_textinput_caption_translate_y);
    }

    public final boolean isErrorTextVisible() {
        return errorState == 1 && errorView != null && !TextUtils.isEmpty(errorText);
    }

    public final TextView getTextView(final int state) {
        if (state != 1) {
            switch (state) {
                case 2:
                    return helperTextView;
                default:
                    return null;
            }
        }
        return errorView;
    }

    /**
     * Creates the row lazily: a full-width horizontal LinearLayout holding a weight-1 frame that
     * takes the leftover width. Indices 0 and 1 are stacked in that frame and share one slot,
     * while other indices are appended after it at wrap size.
     */
    public final void addIndicator(TextView textView, int i2) {
        if (indicatorArea == null && indicatorFrame == null) {
            indicatorArea = new LinearLayout(context);
            indicatorArea.setOrientation(0);
            inputLayout.addView(indicatorArea, -1, -2);
            indicatorFrame = new FrameLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            indicatorArea.addView(indicatorFrame, layoutParams);
            // Padding can only copy the edit text's insets once an edit text exists.
            if (inputLayout.getEditText() != null) {
                updateIndicatorPadding();
            }
        }
        boolean z = true;
        if (i2 != 0 && i2 != 1) {
            z = false;
        }
        if (z) {
            indicatorFrame.setVisibility(0);
            indicatorFrame.addView(textView);
        } else {
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            indicatorArea.addView(textView, layoutParams2);
        }
        indicatorArea.setVisibility(0);
        indicatorCount++;
    }

    /**
     * Drops the error text. If the error is the caption currently shown, the target becomes the
     * helper when it is enabled and has text, or no caption otherwise.
     */
    public final void clearError() {
        errorText = null;
        // Cancelling a running switch fires its end listener, which commits captionState to that
        // switch's target before the new target is chosen.
        cancelAnimation();
        if (captionState == 1) {
            if (!helperTextEnabled || TextUtils.isEmpty(helperText)) {
                errorState = 0;
            } else {
                errorState = 2;
            }
        }
        setCaptionState(captionState, errorState, isTextChanging(errorView, ""));
    }

    public final void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    /**
     * Undoes addIndicator with the same index rule, and does nothing before the row exists.
     */
    public final void removeIndicator(TextView textView, int index) {
        boolean z;
        if (indicatorArea != null) {
            if (index == 0 || index == 1) {
                z = true;
            } else {
                z = false;
            }
            if (z && indicatorFrame != null) {
                indicatorFrame.removeView(textView);
            } else {
                indicatorArea.removeView(textView);
            }
            indicatorCount--;
            if (indicatorCount == 0) {
                indicatorArea.setVisibility(8);
            }
        }
    }

    /**
     * Copies the edit text's start and end padding and the default top padding onto the row. When
     * the font scale is large, the three dedicated dimension resources are used instead.
     */
    public final void updateIndicatorPadding() {
        EditText editText;
        boolean largeFontScale;
        boolean isFontScaleAffected = true;
        if (indicatorArea == null || inputLayout.getEditText() == null) {
            isFontScaleAffected = false;
        }
        if (isFontScaleAffected) {
            editText = inputLayout.getEditText();
            largeFontScale = FontScales.isLargeFontScale(context);
            ViewCompat.RelativePadding.setPaddingRelative(this.indicatorArea, resolvePadding(largeFontScale, Dimens.material_helper_text_font_1_3_padding_horizontal, ViewCompat.RelativePadding.getPaddingStart(editText)), resolvePadding(largeFontScale, Dimens.material_helper_text_font_1_3_padding_top, context.getResources().getDimensionPixelSize(Dimens.material_helper_text_default_padding_top)), resolvePadding(largeFontScale, Dimens.material_helper_text_font_1_3_padding_horizontal, ViewCompat.RelativePadding.getPaddingEnd(editText)), 0);
        }
    }

    /**
     * Adds animators only for an enabled, existing view whose code i2 is the outgoing state i3 or
     * the incoming state i4. Alpha moves to 1 for the incoming view and 0 for the outgoing one
     * over 167 ms, and only the incoming view also slides over 217 ms. For example, switching 1 to
     * 2 fades the error view out and the helper view in.
     */
    public final void createFadeAnimators(List<Animator> arrayList, boolean z, TextView textView, int i2, int i3, int i4) {
        if (textView != null && z) {
            if (i2 == i4 || i2 == i3) {
                ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(textView, View.ALPHA, i4 == i2 ? 1.0f : 0.0f);
                objectAnimatorOfFloat.setDuration(167L);
                objectAnimatorOfFloat.setInterpolator(Interpolators.LINEAR);
                arrayList.add(objectAnimatorOfFloat);
                if (i4 == i2) {
                    ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, -this.captionTranslationY, 0.0f);
                    objectAnimatorOfFloat2.setDuration(217L);
                    objectAnimatorOfFloat2.setInterpolator(Interpolators.LINEAR_OUT_SLOW_IN);
                    arrayList.add(objectAnimatorOfFloat2);
                }
            }
        }
    }

    /**
     * False when the layout is not laid out or is disabled, or when the captions already match and
     * the view shows this text; in those cases the switch is made without animation.
     */
    public final boolean isTextChanging(TextView textView, CharSequence charSequence) {
        return ViewCompat.LayoutState.isLaidOut(inputLayout) && inputLayout.isEnabled() && !(errorState == captionState && textView != null && TextUtils.equals(textView.getText(), charSequence));
    }

    /**
     * Switches from caption i2 to caption i3 and does nothing when they are equal. The animated
     * path shows the incoming view when it starts; when it ends, it hides the outgoing view,
     * clears the error text when leaving 1, and resets the incoming view's alpha and translation.
     */
    public final void setCaptionState(final int i2, final int i3, boolean z) {
        if (i2 != i3) {
            if (z) {
                AnimatorSet animatorSet = new AnimatorSet();
                // Kept so cancelAnimation can stop this switch; the end listener clears it.
                this.currentAnimator = animatorSet;
                ArrayList<Animator> arrayList = new ArrayList<>();
                createFadeAnimators(arrayList, this.helperTextEnabled, this.helperTextView, 2, i2, i3);
                createFadeAnimators(arrayList, this.errorEnabled, this.errorView, 1, i2, i3);
                Preconditions.playTogether(animatorSet, arrayList);
                TextView textView = getTextView(i2);
                TextView textView2 = getTextView(i3);
                final TextView textView3 = textView;
                final TextView textView4 = textView2;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public final void onAnimationEnd(Animator animator) {
                        IndicatorController controller = IndicatorController.this;
                        controller.captionState = i3;
                        controller.currentAnimator = null;
                        TextView textView = textView3;
                        if (textView != null) {
                            textView.setVisibility(4);
                            if (i2 == 1 && IndicatorController.this.errorView != null) {
                                IndicatorController.this.errorView.setText(null);
                            }
                        }
                        TextView textView2 = textView4;
                        if (textView2 != null) {
                            textView2.setTranslationY(0.0f);
                            textView4.setAlpha(1.0f);
                        }
                    }

                    public final void onAnimationStart(Animator animator) {
                        TextView textView = textView4;
                        if (textView != null) {
                            textView.setVisibility(0);
                        }
                    }
                });
                animatorSet.start();
            } else {
                if (i3 != 0) {
                    TextView textView = getTextView(i3);
                    if (textView != null) {
                        textView.setVisibility(0);
                        textView.setAlpha(1.0f);
                    }
                }
                if (i2 != 0) {
                    TextView textView2 = getTextView(i2);
                    if (textView2 != null) {
                        textView2.setVisibility(4);
                        if (i2 == 1) {
                            textView2.setText(null);
                        }
                    }
                }
                this.captionState = i3;
            }
            // Runs for both paths, so with animation it happens while captionState still holds the
            // old caption.
            inputLayout.m();
            inputLayout.q(z, false);
            inputLayout.v();
        }
    }

    /**
     * Returns dimension resource i2 in pixels when z is set, or fallback i3 unchanged otherwise.
     */
    public final int resolvePadding(boolean z, int i2, int i3) {
        if (z) {
            return context.getResources().getDimensionPixelSize(i2);
        }
        return i3;
    }

    public final int getErrorTextCurrentColor() {
        TextView textView = errorView;
        if (textView != null) {
            return textView.getCurrentTextColor();
        }
        return -1;
    }
}
