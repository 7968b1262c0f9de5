/*
 * Binds a list of AddressInfoBean records to rows built from mine_address_recycle_item, showing
 * recipient, phone, ID card number and a joined region-and-street line for each address. The base
 * adapter asks setResourcesId for the layout and setViewHolder for a holder. The holder's initView
 * looks up the row views and its setData fills them. Clicks on a row, its edit label or its delete
 * label go to three optional callbacks set through the setters, each receiving the bean bound to
 * that row. A callback left unset makes its click do nothing.
 */
package com.zalrira.purchasing.adapter.address;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.address.AddressInfoBean;

import java.util.List;

public class AddressAdapter extends BaseRVAdapter<AddressInfoBean> {

    /**
     * The three callbacks are read when a click happens, not at bind time, so a setter called
     * after rows are shown still takes effect on their next click.
     */
    private AddressSelectCallback addressSelectCallback;//地址选中回调函数
    private AddressEditCallback addressEditCallback;//地址编辑回调函数
    private AddressDeleteCallback addressDeleteCallback;//地址删除回调函数

    public void setAddressSelectCallback(AddressSelectCallback addressSelectCallback) {
        this.addressSelectCallback = addressSelectCallback;
    }

    public void setAddressEditCallback(AddressEditCallback addressEditCallback) {
        this.addressEditCallback = addressEditCallback;
    }

    public void setAddressDeleteCallback(AddressDeleteCallback addressDeleteCallback) {
        this.addressDeleteCallback = addressDeleteCallback;
    }

    public AddressAdapter(List<AddressInfoBean> mList) {
        super(mList);
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new AddressViewHolder(itemView);
    }




    @Override
    public int setResourcesId() {
        return R.layout.mine_address_recycle_item;
    }


    /**
     * Non-static so its click listeners can read the adapter's callback fields.
     */
    private class AddressViewHolder extends BaseViewHolder<AddressInfoBean> {

        private LinearLayout llAddress;
        private TextView tvAddressName;
        private TextView tvAddressPhone;
        private TextView tvAddressDetail;
        private TextView tvAddressEdit;
        private TextView tvAddressDelete;

        private TextView tvAddressIdCard;

        private AddressViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View itemView) {
            llAddress=itemView.findViewById(R.id.ll_address);
            tvAddressName = (TextView) itemView.findViewById(R.id.tv_address_name);
            tvAddressPhone = (TextView) itemView.findViewById(R.id.tv_address_phone);
            tvAddressDetail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            tvAddressEdit = (TextView) itemView.findViewById(R.id.tv_address_edit);
            tvAddressDelete = (TextView) itemView.findViewById(R.id.tv_address_delete);
            tvAddressIdCard = (TextView) itemView.findViewById(R.id.tv_address_idCard);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setData(AddressInfoBean addressInfoBean) {
            if (addressInfoBean!=null){
                // getRecipient must not return null, because trim is called on it directly.
                tvAddressName.setText(addressInfoBean.getRecipient().trim());
                //如果身份证号码为空则显示还未填写或样式发生变化
                String cardID=addressInfoBean.getCardID();
                // A null or empty card number shows the placeholder in the theme red colour, and
                // any other value is shown in light black; both branches set the colour, so a
                // recycled row never keeps the red from an earlier bean.
                if (!TextUtils.isEmpty(cardID)){
                    tvAddressIdCard.setText(cardID);
                    tvAddressIdCard.setTextColor(mContext.getResources().getColor(R.color.light_black));
                }else {
                    tvAddressIdCard.setText("未填写身份证号");
                    tvAddressIdCard.setTextColor(mContext.getResources().getColor(R.color.theme_red));
                }
                tvAddressPhone.setText(addressInfoBean.getMobile());
                tvAddressDetail.setText(addressInfoBean.getCity());
                // Joins province, city, area and street with single spaces, e.g. parts P, C, A and
                // S give "P C A S"; a null part appears as the text null.
                tvAddressDetail.setText(addressInfoBean.getProvience()+" "+addressInfoBean.getCity()+" "+addressInfoBean.getArea()+" "+addressInfoBean.getStreet());
            }

            tvAddressEdit.setOnClickListener(view -> {
                if (addressEditCallback != null) {
                    addressEditCallback.addressEditMethod(addressInfoBean);
                }
            });

            tvAddressDelete.setOnClickListener(view-> {
                if (addressDeleteCallback != null) {
                    addressDeleteCallback.addressDeleteMethod(addressInfoBean);
                }
            });
            llAddress.setOnClickListener(view->{
                if (addressSelectCallback != null) {
                    addressSelectCallback.addressSelectMethod(addressInfoBean);
                }
            });
        }
    }

    /**
     * 地址点击选中回调
     */
    public interface AddressSelectCallback {
        public void addressSelectMethod(AddressInfoBean addressInfoBean);
    }

    /**
     * 地址编辑回调
     */
    public interface AddressEditCallback {
        public void addressEditMethod(AddressInfoBean addressInfoBean);
    }

    /**
     * 地址删除回调
     */
    public interface AddressDeleteCallback {
        public void addressDeleteMethod(AddressInfoBean addressInfoBean);
    }

}
