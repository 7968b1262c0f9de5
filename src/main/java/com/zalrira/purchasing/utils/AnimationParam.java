/*
 * Plain holder for one view property animation: target view, property name, start and end values,
 * duration, repeat settings and interpolator.
 */
package com.zalrira.purchasing.utils;

import android.view.View;
import android.view.animation.Interpolator;

/**
 *
 * 动画参数
 */
public class AnimationParam {
    /**
     * 动画对象视图
     */
    public View targetView;

    /**
     * 动画属性名称
     */
    public String animationName;

    /**
     * 原始值
     */
    public float fromValue;

    /**
     * 目标值
     */
    public float toValue;

    /**
     * 动画持续时间
     */
    public long duration;
    /**
     * 重复次数
     */
    int repeatCount;

    /**
     * 重复模式，ValueAnimator.RESTART表示重新开始，ValueAnimator.REVERSE表示逆转
     */
    int repeatMode;

    /**
     * Timing curve for the animation, package-private like the repeat fields.
     */
    Interpolator interpolator;
}
