/*
 * Vertical picker built on ScrollView. A single LinearLayout holds mOffset empty rows, one row per
 * option, then mOffset empty rows again, all of one fixed height, so scroll position divided by
 * row height gives the centred item's index. Lifting the finger arms a 50 ms poll that waits for
 * scrolling to stop. selectIndex then clamps, recolours, snaps and tells the listener.
 * setSelection takes the same path without the snap.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrira.purchasing.bean.popup.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：一列竖排文字，中间一行为选中项，上下各留 offset 行空白，停止滚动后对齐到最近一行。
 */
public class WheelView extends ScrollView {
    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout mContainer;
    private final List<Option> mItems = new ArrayList<>();
    /**
     * Number of blank rows above and below the list; it also sets the view's height in onMeasure.
     */
    private int mOffset = 1;
    private int mItemHeight;
    /**
     * -1 means nothing is selected, as after setItems or with an empty list.
     */
    private int mSelectedIndex = -1;
    /**
     * Scroll position at the previous poll; two equal samples mean scrolling has stopped.
     */
    private int mLastScrollY;
    private OnWheelViewListener mListener;

    /**
     * Checks every 50 ms whether scrolling has stopped, then snaps to the nearest row.
     */
    private final Runnable mScrollChecker = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // The padding rows let scrollY 0 centre item 0, so the index is scrollY over row
            // height; for example, 100 px over 40 px rounds 2.5 up to 3.
            int index = Math.round((float) y / mItemHeight);
            selectIndex(index, true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // ScrollView takes exactly one child, so all rows live in this container.
        addView(mContainer);
    }

    /**
     * 选中行上下各显示的行数
     */
    public void setOffset(int offset) {
        mOffset = offset;
        refreshViews();
    }

    public void setItems(List<Option> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Selection resets without scrolling or notifying the listener.
        mSelectedIndex = -1;
        refreshViews();
    }

    /**
     * Scrolls to the given row and always notifies the listener, even if the row was already
     * selected.
     */
    public void setSelection(int position) {
        // Cancels any pending snap that would otherwise override this selection.
        removeCallbacks(mScrollChecker);
        selectIndex(position, false);
        // Uses the clamped index that selectIndex stored, not the raw position.
        final int y = mSelectedIndex * mItemHeight;
        // Posted so that the scroll runs after this call returns, once the rebuilt rows may have
        // been laid out.
        post(() -> scrollTo(0, y));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void refreshViews() {
        // After the rebuild, child i shows item i - mOffset.
        mContainer.removeAllViews();
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createItemView(""));
        }
        for (Option item : mItems) {
            mContainer.addView(createItemView(item.getName()));
        }
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createItemView(""));
        }
        updateItemColors();
        requestLayout();
    }

    private TextView createItemView(String text) {
        TextView tv = new TextView(getContext());
        // Every row gets exactly mItemHeight, so the index arithmetic holds.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(text);
        return tv;
    }

    private void selectIndex(int index, boolean snap) {
        if (mItems.isEmpty()) {
            mSelectedIndex = -1;
            return;
        }
        // Out-of-range indexes are clamped; for example, 7 with 5 items selects 4.
        index = Math.max(0, Math.min(index, mItems.size() - 1));
        // Compared before the assignment so that a snap back to the same row stays silent.
        boolean changed = index != mSelectedIndex;
        mSelectedIndex = index;
        updateItemColors();
        if (snap) {
            smoothScrollTo(0, index * mItemHeight);
        }
        // A snap after a fling only notifies when the row actually changed.
        if (mListener != null && (!snap || changed)) {
            mListener.onSelected(mItems.get(index));
        }
    }

    private void updateItemColors() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            TextView tv = (TextView) mContainer.getChildAt(i);
            // The child at mSelectedIndex + mOffset is drawn dark and the rest are drawn light.
            tv.setTextColor(i - mOffset == mSelectedIndex ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The visible height is always offset rows above and below the selected row.
        int height = mItemHeight * (mOffset * 2 + 1);
        // Example: offset 1 gives 3 rows, 120 dp at 40 dp each; the parent's height request is
        // ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A fling keeps moving after the finger lifts, so polling starts from this position
            // instead of snapping at once.
            mLastScrollY = getScrollY();
            removeCallbacks(mScrollChecker);
            postDelayed(mScrollChecker, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A class with an empty default, so callers override only onSelected.
     */
    public static class OnWheelViewListener {
        public void onSelected(Option item) {
        }
    }
}
