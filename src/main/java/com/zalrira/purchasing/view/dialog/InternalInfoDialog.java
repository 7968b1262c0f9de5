/*
 * Edits the name, unit price and count of a package's goods in a bottom sheet. Although the class
 * extends Dialog, the constructor builds and shows a separate inner Dialog, and every view lookup
 * and dismissal goes through that inner one. setDialogGoodsDetailsContent adds one editable row
 * per goods item and tags the row's fields with the row index. Save walks the rows by those tags,
 * validates them and builds a new list. It passes that list to the listener and then dismisses.
 * Any invalid unit price or count stops the save with a toast, delivers nothing and keeps the
 * sheet open.
 */
package com.zalrira.purchasing.view.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.bean.parcel.PackageDetailsBean;
import com.zalrira.purchasing.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：内部信息dialog
 */
public class InternalInfoDialog extends Dialog {
    private final Context mContext;
    private final Window mWindow;
    private SaveListByDismissListener mListener;
    private TextView tvDialogInternalInfoClose;
    private LinearLayout llDialogInternalInfoList;
    private TextView tvDialogInternalInfoSave;
    private List<PackageDetailsBean.GoodsDetailsBean> goodsDetailsBeanList;
    /**
     * The dialog that is actually shown and dismissed; the outer instance is not shown in this
     * code.
     */
    private final Dialog mDialog;

    public void setSaveListByDismissListener(SaveListByDismissListener listener) {
        this.mListener = listener;
    }

    public InternalInfoDialog(Context context) {
        super(context);

        mContext = context;
        mDialog = new Dialog(context, R.style.dialogStyle);
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mWindow = mDialog.getWindow();
        if (mWindow != null) {
            // The window is anchored to the bottom with a transparent background and zero decor
            // padding so the layout reaches the screen edges, and the next setLayout makes it full
            // width.
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setContentView(getLayoutId());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWindow.getDecorView().setPadding(0,0,0,0);
        }
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();

    }

    protected void initView() {
        tvDialogInternalInfoClose = mWindow.findViewById(R.id.tv_dialog_internal_info_close);
        llDialogInternalInfoList = mWindow.findViewById(R.id.ll_dialog_internal_info_list);
        tvDialogInternalInfoSave = mWindow.findViewById(R.id.tv_dialog_internal_info_save);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    protected void initListener() {
        // Close dismisses without calling the listener, so any edits are dropped.
        tvDialogInternalInfoClose.setOnClickListener((v)-> mDialog.dismiss());

        tvDialogInternalInfoSave.setOnClickListener((v)-> {

            // A fresh list is built on each save, so a list handed out by an earlier save is never
            // changed.
            goodsDetailsBeanList = new ArrayList<>();
            if (llDialogInternalInfoList != null){
                for (int i = 0; i < llDialogInternalInfoList.getChildCount(); i++) {
                    // The tags must carry the same index i that setDialogGoodsDetailsContent gave
                    // each row. A child without matching tags yields null, and reading its text
                    // then throws.
                    EditText etInternalInfoItemName = llDialogInternalInfoList.getChildAt(i).findViewWithTag("Name"+i);
                    EditText etInternalInfoItemUnit = llDialogInternalInfoList.getChildAt(i).findViewWithTag("Unit"+i);
                    EditText etInternalInfoItemCount = llDialogInternalInfoList.getChildAt(i).findViewWithTag("Count"+i);
                        PackageDetailsBean.GoodsDetailsBean internal = new PackageDetailsBean.GoodsDetailsBean();
                        // The name is only trimmed, so an empty name is accepted.
                        internal.setName(etInternalInfoItemName.getText().toString().trim());

                        // An empty unit price becomes zero. Otherwise it must be a number, is
                        // rounded to 2 places half-up, e.g. "3.145" becomes 3.15, and must then be
                        // above zero. "0.004" rounds to 0.00 and is rejected, as is ".".
                        if (etInternalInfoItemUnit.getText().toString().trim().length() == 0){
                            internal.setUnit(BigDecimal.ZERO);
                        }else {
                            BigDecimal unit;
                            try {
                                unit = new BigDecimal(etInternalInfoItemUnit.getText().toString().trim());
                            } catch (NumberFormatException e) {
                                ToastUtil.show(mContext,"请输入正确的单价");
                                return;
                            }
                            unit = unit.setScale(2,BigDecimal.ROUND_HALF_UP);
                            if (unit.compareTo(BigDecimal.ZERO) > 0){
                                internal.setUnit(unit);
                            }else{
                                ToastUtil.show(mContext,"请输入正确的单价");
                                return;
                            }
                        }

                        // An empty count becomes 0. Otherwise the count must be a whole number
                        // above zero, so "0" or "-1" is rejected with a toast.
                        if (etInternalInfoItemCount.getText().toString().trim().length() == 0){
                            internal.setCount(0);
                        }else{
                            int count = Integer.parseInt(etInternalInfoItemCount.getText().toString().trim());
                            if (count > 0){
                                internal.setCount(count);
                            }else{
                                ToastUtil.show(mContext,"请输入正确的数量");
                                // The return leaves the whole click handler. Rows already parsed
                                // are discarded, the listener is not called and the dialog stays
                                // open.
                                return;
                            }
                        }
                        goodsDetailsBeanList.add(internal);
                }
            }

            // The listener receives one entry per row, in row order, and only after every row has
            // passed validation.
            if(mListener != null) {
                mListener.onSaveListByDismiss(goodsDetailsBeanList);
            }
            mDialog.dismiss();
        });
    }

    /**
     * removeAllViews first makes repeated calls replace the rows instead of adding to them. Each
     * item must have a non-null unit, because its toString fills the price field. With two items,
     * the rows get the tags Name0/Unit0/Count0 and Name1/Unit1/Count1, which the save handler
     * looks up.
     */
    public void setDialogGoodsDetailsContent(List<PackageDetailsBean.GoodsDetailsBean> goodsDetailsList) {
        llDialogInternalInfoList.removeAllViews();
        for (int i = 0; i < goodsDetailsList.size(); i++) {
            PackageDetailsBean.GoodsDetailsBean goodsDetails =
                    goodsDetailsList.get(i);
            String name = goodsDetails.getName();
            BigDecimal unit = goodsDetails.getUnit();
            int count = goodsDetails.getCount();

            // With a null parent, the root's layout attributes are not applied, so the
            // LinearLayout uses its default parameters when the row is added.
            View goodsDetailsItem = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_internal_info_item, null);

            EditText etInternalInfoItemName = goodsDetailsItem.findViewById(R.id.et_internal_info_item_name);
            EditText etInternalInfoItemUnit = goodsDetailsItem.findViewById(R.id.et_internal_info_item_unit);
            EditText etInternalInfoItemCount = goodsDetailsItem.findViewById(R.id.et_internal_info_item_count);

            etInternalInfoItemName.setTag("Name"+i);
            etInternalInfoItemUnit.setTag("Unit"+i);
            etInternalInfoItemCount.setTag("Count"+i);

            etInternalInfoItemName.setText(name);
            etInternalInfoItemUnit.setText(unit.toString());
            // The count is written as plain decimal text, which the save handler parses back with
            // Integer.parseInt.
            etInternalInfoItemCount.setText(""+count);

            llDialogInternalInfoList.addView(goodsDetailsItem);
        }
    }

    private void startAnimator() {
        View container = mWindow.findViewById(R.id.dialog_internal_info_container);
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

    private int getLayoutId() {
        return R.layout.dialog_internal_info;
    }

    /**
     * Called once per successful save with the rebuilt goods list, just before the dialog is
     * dismissed.
     */
    public interface SaveListByDismissListener {
        void onSaveListByDismiss(List<PackageDetailsBean.GoodsDetailsBean> internalInfoList);
    }
}
