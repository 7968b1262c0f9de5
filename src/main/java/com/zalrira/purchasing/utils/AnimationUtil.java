/*
 * Builds one ObjectAnimator from an AnimationParam, starts it at once and reports its start and
 * end to an optional listener. The end callback receives the animator itself, and the method
 * returns nothing.
 */
package com.zalrira.purchasing.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

/**
 * 属性动画工具类
 */
public class AnimationUtil {

    public interface OnAnimationListener {
        void animationStart();

        void animationEnd(Animator anim);
    }

    /**
     * 按参数执行属性动画，开始和结束时回调
     */
    public static void executorAnimation(AnimationParam param, final OnAnimationListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(param.targetView, param.animationName, param.fromValue, param.toValue);
        animator.setDuration(param.duration);
        // A repeat count of 0 plays the animation once, and ValueAnimator.INFINITE (-1) repeats it
        // until it is cancelled.
        animator.setRepeatCount(param.repeatCount);
        // A repeat mode of 0 means unset, and the animator then keeps its own default of RESTART.
        if (param.repeatMode != 0) {
            animator.setRepeatMode(param.repeatMode);
        }
        // Without an interpolator, the animator keeps its default accelerate-decelerate curve.
        if (param.interpolator != null) {
            animator.setInterpolator(param.interpolator);
        }
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.animationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.animationEnd(animation);
                }
            });
        }
        animator.start();
    }
}
