/*
 * Collects an ID card number for one package in a dialog that cannot be cancelled, and submits it
 * to the server. The constructor shows the dialog and then sets the window content, starts the
 * pop-in animation, binds the views and wires the listeners, in that order, because the later
 * steps look views up in the content set earlier. Typing runs a validity check that can only show
 * a toast. Confirm disables the button and sends an edit request off the main thread. On success
 * the request passes the number to the callback, and the dialog stays open until onDismiss or
 * Cancel closes it.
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
import com.zalrira.purchasing.utils.IdCardUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.ToastUtil;
import com.zalrira.purchasing.utils.ValidationUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IdCardInfoDialog implements View.OnClickListener{
    private final Context mContext;
    private final Window mWindow;
    private final String mName;

    /**
     * Sent as the package identifier in the edit request.
     */
    private final String mPackageCode;
    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText etContent;
    private PackageRtf idCardRtf;
    private IdCardInfoCallback idCardInfoCallback;

    private final  AlertDialog mDialog;

    public void setIdCardInfoCallback(IdCardInfoCallback idCardInfoCallback) {
        this.idCardInfoCallback = idCardInfoCallback;
    }

    public IdCardInfoDialog(Context context, String packageCode,String name) {
        mContext = context;
        mPackageCode = packageCode;
        this.mName = name;
        mDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView so that the custom layout replaces the content
        // AlertDialog installs when it is first shown.
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Clearing these flags lets the EditText in the custom layout take focus and bring up the
        // soft keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mWindow = mDialog.getWindow();
        mWindow.setBackgroundDrawableResource(R.mipmap.reward_transparent_icon);
        mWindow.setContentView(getLayoutId());
        startAnimator();
        initView();
        initListener();
    }

    private void initView() {
        TextView tvPackageCodeData = mWindow.findViewById(R.id.tv_dialog_idCard_name);
        etContent = mWindow.findViewById(R.id.et_dialog_idCard_content);
        tvCancel = mWindow.findViewById(R.id.tv_dialog_idCard_cancel);
        tvConfirm = mWindow.findViewById(R.id.tv_dialog_idCard_confirm);

        // The field starts empty, and confirm is enabled even then, so an empty string can be
        // submitted.
        etContent.setText("");
        tvConfirm.setEnabled(true);
        tvPackageCodeData.setText(mName);
    }

    private void initListener() {
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String idCardCode = s.toString();
                if(!TextUtils.isEmpty(idCardCode)){
                    // Only lengths of exactly 10 or at least 15 are checked, so "12345" or a
                    // 12-character entry shows no toast. Passing either validator suppresses the
                    // toast. Every branch leaves confirm enabled, so the check never blocks a
                    // submit.
                    if((idCardCode.length() == 10) || (idCardCode.length() >= 15)){
                        if(!IdCardUtil.validate_effective(idCardCode) && !ValidationUtil.isTwIdCard(idCardCode)){
                            ToastUtil.show(mContext,"身份证号码不合法");
                            tvConfirm.setEnabled(true);
                        }else{
                            tvConfirm.setEnabled(true);
                        }
                    }
                }else{
                    tvConfirm.setEnabled(true);
                }
            }
        });

        // Each dialog instance creates its own service proxy for the edit request.
        idCardRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        // The keyboard is requested 100 ms after this point instead of at once, which is after the
        // constructor has finished.
        new Handler().postDelayed(()-> KeyboardUtils.ShowKeyboard(etContent),100);
    }

    /**
     * The container scales from 0.5 to 1 over 500 ms, and the overshoot interpolator takes it
     * briefly past 1 before it settles. Nothing is animated if the layout lacks the container.
     */
    private void startAnimator() {
        View container = mWindow.findViewById(R.id.dialog_idCard_container);
        if (container == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animation -> {
            float factor = (float) animation.getAnimatedValue();
            container.setScaleX(factor);
            container.setScaleY(factor);
        });
    }

    /**
     * Hides the keyboard before dismissing, the same way the Cancel path does.
     */
    public void onDismiss(){
        KeyboardUtils.HideKeyboard(etContent);
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvCancel)){
            KeyboardUtils.HideKeyboard(etContent);
            mDialog.dismiss();
        }else if (v.equals(tvConfirm)){
            // Disabling the button and showing the progress text blocks repeat submits until the
            // response or error restores them.
            tvConfirm.setEnabled(false);
            tvConfirm.setText("提交中...");
            requestEditIdCard(etContent.getText().toString());
        }
    }

    private void requestEditIdCard(String idCardCode){

        // Only the package code, the current user's code and the typed number carry data; the
        // other arguments are fixed. MyApp.m_User must already be set. The request runs on the io
        // scheduler, and results arrive on the main thread so the views can be updated.
        idCardRtf.PackageConsigneeEdit(2,mPackageCode,"", MyApp.m_User.getUserCode(),"","",idCardCode,"",
                "","","","",false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<String>>() {
                @Override
                public void onSubscribe(Disposable d) {}
                @Override
                public void onNext(BaseNetBean<String> baseNetBean) {
                    // Status 200 means the server accepted the number. The callback receives the
                    // exact string that was submitted. Both branches restore the button label and
                    // enable it again, and neither one closes the dialog.
                    if(baseNetBean.Status == 200){
                        if (idCardInfoCallback != null)idCardInfoCallback.idCardInfoMethod(idCardCode);
                        tvConfirm.setText("确定");
                        tvConfirm.setEnabled(true);
                    }else{
                        ToastUtil.show(mContext,baseNetBean.Msg);
                        tvConfirm.setText("确定");
                        tvConfirm.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Network or conversion failures land here and leave the dialog open so the
                    // user can retry.
                    ToastUtil.show(mContext,"身份证录入失败，请重试");
                    tvConfirm.setText("确定");
                    tvConfirm.setEnabled(true);
                }

                @Override
                public void onComplete() {}
            });
    }

    private int getLayoutId() {
        return R.layout.dialog_idcard;
    }

    /**
     * Receives the ID number only after the server reports status 200.
     */
    public interface IdCardInfoCallback{
        void idCardInfoMethod(String idCardCode);
    }
}
