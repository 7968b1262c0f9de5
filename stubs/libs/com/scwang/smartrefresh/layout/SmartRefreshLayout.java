// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a FrameLayout around one scrolling child; a pull
// down at its top refreshes, a pull up at its end or scrolling its RecyclerView to the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    /** Finger travel that refreshes or loads more on release. */
    private final int mTriggerDistance;

    private View mContent;
    private RecyclerView mRecyclerView;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    /** Once setEnableLoadMore was called, setting a load-more listener no longer turns load-more on. */
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;

    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // The header is hidden with no finished state here; the library's header first shows a
        // refresh-done text before it goes away.
        runDelayed(() -> {
            mRefreshing = false;
            // A refresh reloads the first page, so loading more may go on again.
            mNoMoreData = false;
            if (mHeader != null) {
                mHeader.getView().setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        runDelayed(this::endLoading, delayed);
        return this;
    }

    /**
     * The flag is ignored here and loading just ends; the library's footer shows a failure text
     * when success is false.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        endLoading();
        return this;
    }

    /**
     * The footer is hidden here; the library keeps its footer shown with a no-more-data text.
     */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        endLoading();
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // Added after the content, so they are drawn over it.
        if (sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mHeader.getView(),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            mHeader.getView().setVisibility(GONE);
        }
        if (sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mFooter.getView().setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecyclerView == null) {
            mRecyclerView = findRecyclerView(mContent);
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // A jump (scrollToPosition) reports dy 0; a list too short to scroll has no end to
                        // reach.
                        if (!recyclerView.canScrollVertically(1)
                                && (dy > 0 || recyclerView.canScrollVertically(-1))) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    /**
     * Watches every gesture before the content gets it. Once a pull starts (down at the top, or up at the end) the
     * content's gesture is cancelled and the rest of the gesture drives the pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    if (dy > mTouchSlop && canRefresh() && !canContentScroll(-1)) {
                        mPull = 1;
                    } else if (dy < -mTouchSlop && canLoadMore() && !canContentScroll(1)) {
                        mPull = -1;
                    }
                    if (mPull != 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPull != 0) {
                    showPull(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    int pull = mPull;
                    mPull = 0;
                    boolean reached = ev.getActionMasked() == MotionEvent.ACTION_UP && pull * dy >= mTriggerDistance;
                    if (mContent != null) {
                        // The content snaps back at once here, where the library animates it back
                        // into place.
                        mContent.setTranslationY(0);
                    }
                    if (pull > 0) {
                        if (mHeader != null) {
                            mHeader.getView().setVisibility(GONE);
                        }
                        if (reached) {
                            startRefresh();
                        }
                    } else {
                        if (mFooter != null) {
                            mFooter.getView().setVisibility(GONE);
                        }
                        if (reached) {
                            startLoadMore();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Moves the content by half the finger travel and shows the header or footer. */
    private void showPull(float dy) {
        float offset = mPull > 0 ? Math.max(dy, 0) : Math.min(dy, 0);
        if (mContent != null) {
            mContent.setTranslationY(offset / 2);
        }
        boolean reached = Math.abs(offset) >= mTriggerDistance;
        if (mPull > 0 && mHeader != null) {
            mHeader.getView().setVisibility(VISIBLE);
            mHeader.onPulling(reached);
        } else if (mPull < 0 && mFooter != null) {
            mFooter.getView().setVisibility(VISIBLE);
            mFooter.onPulling(reached);
        }
    }

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null && !mRefreshing && !mLoading;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && mLoadMoreListener != null && !mNoMoreData && !mRefreshing && !mLoading;
    }

    private boolean canContentScroll(int direction) {
        View target = mRecyclerView != null && mRecyclerView.getVisibility() == VISIBLE ? mRecyclerView : mContent;
        return target != null && target.canScrollVertically(direction);
    }

    private void startRefresh() {
        if (!canRefresh()) {
            return;
        }
        mRefreshing = true;
        if (mHeader != null) {
            mHeader.getView().setVisibility(VISIBLE);
            mHeader.onRefreshing();
        }
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!canLoadMore()) {
            return;
        }
        mLoading = true;
        if (mFooter != null) {
            mFooter.getView().setVisibility(VISIBLE);
            mFooter.onLoading();
        }
        mLoadMoreListener.onLoadMore(this);
    }

    private void endLoading() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.getView().setVisibility(GONE);
        }
    }

    private void runDelayed(Runnable action, int delayed) {
        if (delayed > 0) {
            mHandler.postDelayed(action, delayed);
        } else {
            action.run();
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
