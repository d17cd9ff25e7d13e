/*
 * Configures a LayoutTransition that slides children by animating a fraction property: -1 to 0
 * when a child appears and 0 to -1 when it disappears. The animated views must have the matching
 * setter, as SlidingFrameLayout has for xFraction. After each slide the translation on that axis
 * is reset to 0, and a finished disappearing slide also notifies the Callback. All four transition
 * types share a decelerating interpolator and zero start delay; appearing types take 150 ms and
 * disappearing types 200 ms.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SlidingLayoutTransition extends LayoutTransition {
    private static final Interpolator cubicInOut = new DecelerateInterpolator();
    /**
     * Starts as a do-nothing callback, so the disappear handler can call it without a null check.
     * setCallback ignores null to keep this so.
     */
    private Callback mCallback = EMPTY_CALLBACK.INSTANCE;

    private static final class EMPTY_CALLBACK implements Callback{
        private static final Callback INSTANCE = new EMPTY_CALLBACK();
        @Override
        public void animationFinished() {

        }
    }

    public interface Callback{
        void animationFinished();
    }
    /**
     * propertyName must match a getter and setter pair on the animated view. For example,
     * xFraction maps to getXFraction and setXFraction.
     */
    public enum PROPERTY {
        X_FRACTION("xFraction"),
        Y_FRACTION("yFraction");

        private String propertyName;
        PROPERTY(String value){
            propertyName = value;
        }
    }

    public SlidingLayoutTransition(final PROPERTY prop) {
        // The target is null here because LayoutTransition assigns each added or removed child as
        // the target when it runs the animator.
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, prop.propertyName, new float[] {-1f, 0f});
        appearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The target is the child whose slide just ended. Resetting its translation clears
                // any offset left on that axis.
                View view = (View) ((ObjectAnimator) animation).getTarget();
                if(prop == PROPERTY.X_FRACTION) {
                    view.setTranslationX(0);
                }else if(prop == PROPERTY.Y_FRACTION){
                    view.setTranslationY(0);
                }
            }
        });
        setAnimator(APPEARING, appearingAnim);

        ObjectAnimator disappearingAnimator = ObjectAnimator.ofFloat(null, prop.propertyName, new float[] {0f, -1f});
        disappearingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View view = (View) ((ObjectAnimator) animation).getTarget();
                if(prop == PROPERTY.X_FRACTION) {
                    view.setTranslationX(0);
                }else if(prop == PROPERTY.Y_FRACTION){
                    view.setTranslationY(0);
                }
                // Only disappearing slides notify the callback; appearing slides end without it.
                mCallback.animationFinished();
            }
        });
        setAnimator(DISAPPEARING, disappearingAnimator);

        setConfig();
    }

    private void setConfig() {
        setInterpolator(APPEARING, cubicInOut);
        setInterpolator(CHANGE_APPEARING, cubicInOut);
        setInterpolator(DISAPPEARING, cubicInOut);
        setInterpolator(CHANGE_DISAPPEARING, cubicInOut);

        setDuration(APPEARING, 150);
        setDuration(CHANGE_APPEARING, 150);
        setDuration(DISAPPEARING, 200);
        setDuration(CHANGE_DISAPPEARING, 200);

        setStartDelay(APPEARING, 0);
        setStartDelay(DISAPPEARING, 0);
        setStartDelay(CHANGE_APPEARING, 0);
        setStartDelay(CHANGE_DISAPPEARING, 0);
    }

    /**
     * Toggles all four types together. While they are disabled, adding and removing children
     * applies at once, without animation.
     */
    public void enableTransition(boolean isEnable) {
        if(isEnable) {
            enableTransitionType(APPEARING);
            enableTransitionType(DISAPPEARING);
            enableTransitionType(CHANGE_APPEARING);
            enableTransitionType(CHANGE_DISAPPEARING);
        } else {
            disableTransitionType(APPEARING);
            disableTransitionType(DISAPPEARING);
            disableTransitionType(CHANGE_APPEARING);
            disableTransitionType(CHANGE_DISAPPEARING);
        }
    }

    public void setCallback(final Callback callback) {
        if(callback != null){
            mCallback = callback;
        }
    }
}
