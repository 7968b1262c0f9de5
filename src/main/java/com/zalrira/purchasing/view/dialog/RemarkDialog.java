/*
 * Edits the remark of one package: the constructor shows an AlertDialog, swaps in the remark
 * layout, plays a scale-in animation, fills the text box with the current remark and wires the
 * buttons, in that order, since each later step reads views from the window set up earlier.
 * Confirm sends the typed text, the logged-in user's code and the package code through the
 * Retrofit API on an IO thread. Back on the main thread, the result either goes to the registered
 * callback or is shown as a toast. Cancel and onDismiss hide the keyboard and close the dialog.
 */
package com.zalrira.purchasing.view.dialog;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RemarkDialog implements View.OnClickListener {

    private final AlertDialog mDialog;
    private Window mWindow;
    private final Context mContext;
    private String mRemark, mPackageCode;

    /**
     * Subscription handle of the latest remark request, stored when the request subscribes.
     */
    private Disposable mDisposable;

    private EditText etContent;
    private TextView tvCancel, tvConfirm;
    // Api接口
    private PackageRtf boxEditRemarkRtf;

    private NewRemarkCallback newRemarkCallback;

    /**
     * Length at which the input box warns the user; the initial cursor is also placed only when
     * the saved remark fits within it.
     */
    private final static int maxCount = 60;

    /**
     * 接口
     */
    public interface NewRemarkCallback {
        /**
         * Receives the remark text that was sent, and only after the server answers with status
         * 200.
         */
        void newRemarkMethod(String newRemark);
    }

    public void setNewRemarkCallback(NewRemarkCallback callback) {
        this.newRemarkCallback = callback;
    }

    public RemarkDialog(Context context, String packageCode, String remark) {
        this.mContext = context;
        this.mPackageCode = packageCode;
        this.mRemark = remark;
        //创建Dialog
        mDialog = new AlertDialog.Builder(context).create();
        // show() runs before the window content is set, so the custom layout set below replaces
        // the one AlertDialog installs on showing; an exception from show() is caught and
        // construction carries on.
        try {
            mDialog.show();
        } catch (Exception e) {
        }
        if (mDialog != null) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            //设置输入模式
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Clearing the two focus flags above lets the EditText inside this AlertDialog take
            // focus and the soft keyboard; this mode asks for the keyboard to be shown together
            // with the window.
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mWindow = mDialog.getWindow();
            //设置背景为透明
            mWindow.setBackgroundDrawableResource(R.mipmap.reward_transparent_icon);
            //设置Dialog的布局
            mWindow.setContentView(getLayoutId());
        }
        //开启弹出动画效果
        startAnimator();
        //初始化视图
        initView();
        //初始化监听
        initListener();
    }

    protected void initView() {
        etContent = (EditText) mWindow.findViewById(R.id.et_dialog_remark_content);
        tvCancel = (TextView) mWindow.findViewById(R.id.tv_dialog_remark_cancel);
        tvConfirm = (TextView) mWindow.findViewById(R.id.tv_dialog_remark_confirm);
        // Prefills the saved remark: with a 45-character remark the cursor goes to index 45, while
        // a remark longer than maxCount keeps the cursor where setText leaves it.
        if (!TextUtils.isEmpty(mRemark)) {
            etContent.setText(mRemark);
            if (mRemark.length() <= maxCount) {
                etContent.setSelection(mRemark.length());
            }
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        tvConfirm.setEnabled(true);
    }

    protected void initListener() {
        
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // 备注输入框监听
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strRemark = s.toString();
                if (!TextUtils.isEmpty(strRemark)) {
                    // Warns only when the length is exactly maxCount, e.g. on typing the 60th
                    // character; the confirm button is enabled in both branches, so an empty
                    // remark can also be sent.
                    if (strRemark.length() == maxCount) {
                        ToastUtil.show(mContext, "箱子备注最多" + maxCount + "个字符哦");
                    }
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setEnabled(true);
                }
            }
        });

        // The API proxy is created here, so requestEditRemark depends on initListener having run
        // first, which the constructor guarantees.
        boxEditRemarkRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        //显示键盘
        new Handler().postDelayed(() -> KeyboardUtils.ShowKeyboard(etContent), 100);
    }

    /**
     * Public close path with the same effect as the cancel button: hide the keyboard from the
     * input box, then dismiss.
     */
    public void onDismiss() {
        KeyboardUtils.HideKeyboard(etContent);
        mDialog.dismiss();
    }

    /**
     * Scales the container from half size to full over 500 ms; the overshoot interpolator carries
     * the scale slightly past 1.0 before it settles. Does nothing if the layout has no container
     * view.
     */
    private void startAnimator() {
        //获取mDialogView的容器
        View container = mWindow.findViewById(R.id.dialog_custom_container);
        if (container == null) {
            return;
        }
        //设置初识缩放为
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        //添加自带的插值器
        animator.setInterpolator(new OvershootInterpolator());
        //时间
        animator.setDuration(500);
        //开启
        animator.start();
        //添加监听
        animator.addUpdateListener(animation -> {
            float now = (Float) animation.getAnimatedValue();
            container.setScaleX(now);
            container.setScaleY(now);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvCancel)) {
            KeyboardUtils.HideKeyboard(etContent);
            mDialog.dismiss();
        } else if (v.equals(tvConfirm)) {
            // The typed text replaces mRemark before the request, and the success callback later
            // reports this field; the dialog stays open at this point.
            mRemark = etContent.getText().toString();
            requestEditRemark();
        }
    }

    private void requestEditRemark() {
        // Neither outcome dismisses the dialog. On status 200 the callback gets the new remark,
        // any other status shows the server's message, and a failed request shows a fixed retry
        // toast.
        boxEditRemarkRtf.PackageUserRemark(MyApp.m_User.getUserCode(), mPackageCode, mRemark)
                .subscribeOn(Schedulers.io())       //请求在新的线程中执行
                .observeOn(AndroidScheduler.mainThread())     //请求完成后在主线程更显UI
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> bean) {
                        if (bean.Status == 200) {
                            if (newRemarkCallback != null) {
                                newRemarkCallback.newRemarkMethod(mRemark);
                            }
                        } else {
                            ToastUtil.show(mContext, bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(mContext, "箱子备注失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private int getLayoutId() {
        return R.layout.dialog_remark;
    }
}
