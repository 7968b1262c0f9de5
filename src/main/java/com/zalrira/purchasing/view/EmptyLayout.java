/*
 * A FrameLayout that stacks four full-size, centred state panels (empty, loading, error and
 * no-network) and shows at most one of them, in place of an optional bound content view. Each show
 * method hides the bound view, puts its text into the panel only when the text is non-empty, hides
 * all four panels through setGone, then reveals its own panel. showSuccess does the reverse: it
 * reveals the bound view and leaves every panel hidden. Without a bindView call, only the panels
 * change.
 */
package com.zalrira.purchasing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zalrira.purchasing.R;

public class EmptyLayout extends FrameLayout {

    private View mBindView;

    private final View mEmptyView;
    private final View mLoadingView;
    private final View mErrorView;
    private final View mNoNetView;

    private final TextView mEmptyText;
    private final ImageView mEmptyImg;
    private final ImageView mEmptyShowImg;
    private final LinearLayout mEmptyShowEdit;
    private final TextView mBtnReset;
    private final Button mBtnNetReset;
    private final ImageView ivLoadingImg;
    private final TextView tvLoadingTxt;
    private final TextView tvNoNetTxt;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One params instance, matching the parent and centred, is passed to all four addView
        // calls.
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // The styleable picks custom layouts for empty, error, loading and no-net, falling back to
        // the defaults. A custom layout must still contain the view ids looked up below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, 0, 0);

        // Inflating with a null root drops the layout params of the XML root, so the params given
        // to addView decide each panel's size and position.
        mEmptyView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_el_empty_layout, R.layout.layout_empty), null);
        mEmptyText = mEmptyView.findViewById(R.id.tv_empty_text);
        mEmptyImg = mEmptyView.findViewById(R.id.iv_empty_img);
        mEmptyShowImg = mEmptyView.findViewById(R.id.iv_empty_show_img);
        mEmptyShowEdit = mEmptyView.findViewById(R.id.ll_empty_edit);
        // Panels are added in the order empty, loading, error, no-net, and in a FrameLayout each
        // later child draws above the earlier ones.
        addView(mEmptyView, params);

        mLoadingView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_el_loading_layout, R.layout.layout_loading), null);
        ivLoadingImg = mLoadingView.findViewById(R.id.iv_loading_img);
        tvLoadingTxt = mLoadingView.findViewById(R.id.tv_loading_Text);
        addView(mLoadingView, params);

        mErrorView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_el_error_layout, R.layout.layout_error), null);
        mBtnReset = mErrorView.findViewById(R.id.btn_error_reset);
        addView(mErrorView, params);

        mNoNetView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_el_no_net_layout, R.layout.layout_no_net), null);
        tvNoNetTxt = mNoNetView.findViewById(R.id.tv_no_network_text);
        mBtnNetReset = mNoNetView.findViewById(R.id.btn_no_network_reset);
        addView(mNoNetView, params);

        // All panels start hidden, so nothing of this layout shows until a show method is called.
        setGone();
    }

    /**
     * 设置隐藏其他布局
     */
    private void setGone() {
        // Does not touch mBindView, so each caller decides whether the content is shown.
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);

    }

    /**
     * 显示数据为空布局并且自定义提示内容
     *
     * @param text 还没有数据哟~
     */
    public void showEmptyEdit(String text) {
        // Differs from showEmpty only in revealing the edit row. A null or empty text keeps the
        // text set earlier: after showEmpty("No orders"), a later showEmpty() still shows "No
        // orders".
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            mEmptyText.setText(text);
        }
        setGone();
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyShowEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据为空布局并且自定义提示内容
     *
     * @param text 还没有数据哟~
     */
    public void showEmpty(String text) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            mEmptyText.setText(text);
        }
        setGone();
        mEmptyView.setVisibility(View.VISIBLE);
        // The edit row is hidden here and shown by showEmptyEdit, so its state follows whichever
        // of the two was called last.
        mEmptyShowEdit.setVisibility(View.GONE);
    }

    /**
     * 显示数据为空使用默认提示
     */
    public void showEmpty() {
        showEmpty(null);
    }

    /**
     * 显示数据为空布局并且自定义提示内容和图标
     *
     * @param text 还没有数据哟~
     */
    public void showEmptyIcon(String text, @DrawableRes int icon) {
        // Leaves the edit row as the last call set it. Once a non-zero icon is given,
        // mEmptyShowImg stays in place of mEmptyImg for later empty calls, because only this
        // method changes the visibility of either image. Passing 0 keeps whichever image was shown
        // before.
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            mEmptyText.setText(text);
        }
        if (icon != 0) {
            mEmptyShowImg.setVisibility(View.VISIBLE);
            mEmptyImg.setVisibility(View.GONE);
            mEmptyShowImg.setImageResource(icon);
        }
        setGone();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据正在加载布局并且自定义提示内容
     *
     * @param text 加载中~
     */
    public void showLoading(String text) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            tvLoadingTxt.setText(text);
        }
        setGone();
        mLoadingView.setVisibility(View.VISIBLE);
        // Called only after the panel is visible, so the loading image starts moving as soon as it
        // is drawn.
        translateAnim();
    }

    /**
     * 显示数据正在加载使用默认提示
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * 显示数据加载错误布局并且自定义提示内容
     *
     * @param text 数据加载错误，请点击重试~
     */
    public void showError(String text) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            // The error text is set on the retry view itself, so it serves as both message and
            // button label.
            mBtnReset.setText(text);
        }
        setGone();
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void showNoNet() {
        showNoNet(null);
    }

    public void showNoNet(String text) {
        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            tvNoNetTxt.setText(text);
        }
        setGone();
        mNoNetView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据加载错误使用默认提示
     */
    public void showError() {
        showError(null);
    }

    /**
     * 显示绑定的内容布局并隐藏其他布局
     */
    public void showSuccess() {
        // Without a bound view, this only hides all panels and leaves the layout blank.
        if (mBindView != null) {
            mBindView.setVisibility(View.VISIBLE);
        }
        setGone();
    }

    /**
     * 绑定需要切换显示的内容布局
     */
    public void bindView(View view) {
        // The view is held only as a reference: it is never added as a child, only shown or
        // hidden.
        mBindView = view;
    }

    /**
     * Set before showError is needed for the retry view to respond, since this class adds no
     * listener of its own.
     */
    public void setOnButtonClick(OnClickListener onClickListener) {
        mBtnReset.setOnClickListener(onClickListener);
    }

    public void setOnNoNetButtonClick(OnClickListener onClickListener) {
        mBtnNetReset.setOnClickListener(onClickListener);
    }

    /**
     * The listener goes on the whole edit row, which only showEmptyEdit makes visible.
     */
    public void setOnEmptyEditClick(OnClickListener onClickListener) {
        mEmptyShowEdit.setOnClickListener(onClickListener);
    }

    /**
     * 创建平移动画
     */
    private void translateAnim() {
        // The image moves 20 px down over 1000 ms, then back, and repeats without end. Each
        // showLoading call replaces it with a new animation.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 20);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // setAnimation attaches the animation without calling start, so it begins when the image
        // is next drawn.
        ivLoadingImg.setAnimation(translateAnimation);
    }

}
