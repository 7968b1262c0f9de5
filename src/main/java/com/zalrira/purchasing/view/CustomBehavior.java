package com.zalrira.purchasing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 自定义
 */
public class CustomBehavior extends AppBarLayout.Behavior {

    private OverScroller mScroller;

    public CustomBehavior() {
        super();
    }

    /**
     * Only this constructor installs the scroller; with the no-arg one mScroller stays null and
     * the fling-abort step is skipped.
     */
    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    private void getParentScroller(Context context) {
        if (mScroller != null) {
            return;
        }
        mScroller = new OverScroller(context);
        // 将父类中的 mScroller 替换成自己定义的 mScroller
        try {
            // Three levels up (past AppBarLayout.Behavior and BaseBehavior) is HeaderBehavior, which
            // owns the fling scroller field; putting our instance there lets onNestedPreScroll stop
            // a fling the parent started.
            Class clazz = getClass().getSuperclass().getSuperclass().getSuperclass();
            Field field = clazz.getDeclaredField("scroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            // 替换失败时保持父类默认行为
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, int dx, int dy, int[] consumed, int type) {

        // 如果在惯性滑动中，手势点击屏幕可以停止AppBarLayout的上下滑动行为
        if (mScroller != null) {
            // This is true only while a fling is still running, so an idle scroller is left alone.
            if (mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();
            }
        }
        // 关键点在这里：在父类 onNestedPreScroll 执行之前停止掉 HeaderBehavior 的嵌套滑动
        // 1）这里有两个条件，一个是判断在惯性滑动过程中，所以 type == TYPE_NON_TOUCH 这个条件必须存在;
        // 2）第二个是判断是否滑动到临界点，这里给的是 TopAndBottomOffset == 0， 既滑动到顶部临界点的位置.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            // 停止滑动
            ViewCompat.stopNestedScroll(directTargetChild, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, directTargetChild, dx, dy, consumed, type);
    }
}
