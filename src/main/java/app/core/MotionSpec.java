/*
 * Animation spec keyed by property name that stores a timing and a PropertyValuesHolder array for
 * each key. fromAttributes resolves a resource id and hands it to fromResource, which inflates the
 * animator, flattens an AnimatorSet to its children and passes them to fromAnimators.
 * createAnimator later rebuilds an ObjectAnimator for a key from fresh copies of its values plus
 * its stored timing. Equality and hashing look only at the timings.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class MotionSpec {
    /**
     * Timing for each property name; two specs with equal timings compare equal even when their
     * property values differ.
     */
    public final ArrayMapBase<String, AnimationTiming> timings = new ArrayMapBase<>();
    public final ArrayMapBase<String, PropertyValuesHolder[]> propertyValues = new ArrayMapBase<>();

    public static MotionSpec fromAttributes(Context context, TypedArray attributes, int index) {
        // Returns null when the attribute is absent or resolves to resource id 0; index is reused
        // to hold the resolved resource id.
        if (!attributes.hasValue(index) || (index = attributes.getResourceId(index, 0)) == 0) {
            return null;
        }
        return fromResource(context, index);
    }

    /**
     * Every animator must be an ObjectAnimator. For one on "alpha" with start delay 0 and duration
     * 300, the spec maps "alpha" both to its value holders and to a timing of 0 and 300 with its
     * interpolator, repeat count and repeat mode.
     */
    public static MotionSpec fromAnimators(List<Animator> animators) {
        AnimationTiming timing;
        MotionSpec spec = new MotionSpec();
        int count = animators.size();
        for (int i = 0; i < count; ++i) {
            Animator animator = animators.get(i);
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                spec.putPropertyValues(objectAnimator.getPropertyName(), objectAnimator.getValues());
                String propertyName = objectAnimator.getPropertyName();
                long startDelay = objectAnimator.getStartDelay();
                long duration = objectAnimator.getDuration();
                TimeInterpolator interpolator = objectAnimator.getInterpolator();

                // Platform interpolators are swapped for their shared replacements
                if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                    // A missing interpolator gets the same replacement as an
                    // AccelerateDecelerateInterpolator.
                    interpolator = Interpolators.ACCELERATE_DECELERATE;
                } else if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = Interpolators.ACCELERATE;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = Interpolators.DECELERATE;
                }

                timing = new AnimationTiming(startDelay, duration, interpolator);
                timing.repeatCount = objectAnimator.getRepeatCount();
                timing.repeatMode = objectAnimator.getRepeatMode();

                spec.timings.put(propertyName, timing);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Animator must be an ObjectAnimator: ");
                sb.append(animator);
                // The exception abandons the whole spec; when called through fromResource it is
                // caught there and becomes a null result.
                throw new IllegalArgumentException(sb.toString());
            }
        }
        return spec;
    }

    /**
     * Any failure while inflating or converting, including a rejected animator, yields null
     * instead of an exception. Only the set's direct children are converted, so a nested
     * AnimatorSet is rejected by fromAnimators and the result is null.
     */
    public static MotionSpec fromResource(Context context, int resourceId) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, resourceId);
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            } else if (animator != null) {
                List<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            } else {
                return null;
            }
        } catch (Exception e) {
            Integer.toHexString(resourceId);
            return null;
        }
    }

    @Override
    public final int hashCode() {
        // Built from the timings alone, which keeps it consistent with equals.
        return this.timings.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof MotionSpec)) {
            return false;
        }
        return this.timings.equals(((MotionSpec) obj).timings);
    }

    @Override
    public final String toString() {
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) +
                " timings: " +
                this.timings +
                "}\n";
    }

    public final AnimationTiming getTiming(String key) {
        // A missing key, or a key mapped to null, throws IllegalArgumentException.
        if (this.timings.getOrDefault(key, null) != null) {
            return this.timings.getOrDefault(key, null);
        }
        throw new IllegalArgumentException();
    }

    public final void putPropertyValues(String key, PropertyValuesHolder[] propertyValues) {
        this.propertyValues.put(key, propertyValues);
    }

    public final PropertyValuesHolder[] getPropertyValues(String key) {
        if (hasPropertyValues(key)) {
            PropertyValuesHolder[] values = this.propertyValues.getOrDefault(key, null);
            // Each holder is cloned, so an animator built from the result cannot change the stored
            // values.
            PropertyValuesHolder[] clonedValues = new PropertyValuesHolder[values.length];
            for (int index = 0; index < values.length; index++) {
                clonedValues[index] = values[index].clone();
            }
            return clonedValues;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public final boolean hasPropertyValues(String key) {
        return this.propertyValues.getOrDefault(key, null) != null;
    }

    public final <T> ObjectAnimator createAnimator(String key, T target, Property<T, ?> property) {
        // getPropertyValues runs first, so a key without values throws before its timing is looked
        // up; the stored timing is then applied to the new animator.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, getPropertyValues(key));
        animator.setProperty(property);
        getTiming(key).apply(animator);
        return animator;
    }
}
