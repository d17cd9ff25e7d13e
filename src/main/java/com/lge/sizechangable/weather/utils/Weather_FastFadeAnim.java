/*
 * Builds ready-to-run fade animations for views. Each factory wraps one AlphaAnimation in a
 * FastAnimationSet, attaches the optional listener to that inner animation, and keeps the final
 * alpha once it ends. Fade-in runs for 300 ms on an accelerating curve; fade-out runs for 1000 ms
 * on an accelerate-decelerate curve.
 */
package com.lge.sizechangable.weather.utils;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.lge.sizechangable.weather.R;

public class Weather_FastFadeAnim {
    /**
     * Fade-in length in milliseconds; getFadeInAnimSet is the only reader.
     */
    static final long ANIMATION_FAST_DURATION = 300;

    public static AnimationSet getFadeInAnimSet(Animation.AnimationListener animListener) {
        AnimationSet animationSet = new FastAnimationSet();
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.setDuration(ANIMATION_FAST_DURATION);
        alphaAnim.setFillAfter(true);
        // A null listener is skipped. Callbacks come from the alpha child, not from the returned
        // set.
        if (animListener != null) {
            alphaAnim.setAnimationListener(animListener);
        }
        animationSet.addAnimation(alphaAnim);
        // Fill-after is set on the set as well as the child, so the view stays at full alpha after
        // finishing instead of reverting.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    public static AnimationSet getFadeOutAnimSet(Animation.AnimationListener animListener, Context context) {
        context.getResources().getInteger(R.integer.animation_slow_duration);
        AnimationSet animationSet = new FastAnimationSet();
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.setDuration(1000);
        alphaAnim.setFillAfter(true);
        if (animListener != null) {
            alphaAnim.setAnimationListener(animListener);
        }
        animationSet.addAnimation(alphaAnim);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Passing false to super lets each child keep its own interpolator. The overrides tell the
     * framework that the view's bounds never change, since only alpha is animated.
     */
    private static class FastAnimationSet extends AnimationSet {
        FastAnimationSet() {
            super(false);
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }
    }
}
