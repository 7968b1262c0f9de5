/*
 * Fills rows of view_invite_customers with invited customer records: the account name, the
 * registration date and the total commission earned from that customer. It follows the same base
 * adapter flow as the other commission lists: the layout id comes from setResourcesId, the holder
 * from setViewHolder, and the views are found in initView and filled in setData.
 */
package com.zalrira.purchasing.adapter.commission;

import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.commission.UserFinanceCommissionBean;

import java.math.BigDecimal;
import java.util.List;

public class InviteCustomersAdapter extends BaseRVAdapter<UserFinanceCommissionBean.ListBean> {


    public InviteCustomersAdapter(List<UserFinanceCommissionBean.ListBean> mList) {
        super(mList);
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new InviteCustomerViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.view_invite_customers;
    }

    /**
     * Static nested holder that keeps only its three text views between binds.
     */
    private static class InviteCustomerViewHolder extends BaseViewHolder<UserFinanceCommissionBean.ListBean> {
        private TextView tvInviteCustomersAccount;
        private TextView tvInviteCustomersRegisterDate;
        private TextView tvInviteCustomersCommission;

        InviteCustomerViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View itemView) {
            tvInviteCustomersAccount = (TextView) itemView.findViewById(R.id.tv_invite_customers_account);
            tvInviteCustomersRegisterDate = (TextView) itemView.findViewById(R.id.tv_invite_customers_register_date);
            tvInviteCustomersCommission = (TextView) itemView.findViewById(R.id.tv_invite_customers_commission);
        }

        @Override
        public void setData(UserFinanceCommissionBean.ListBean customer) {
            // The registration date is shown as given after a fixed label, with no date parsing.
            tvInviteCustomersRegisterDate.setText("注册时间 " + customer.getRegisterDate());
            // Rounded half-up to two places behind a dollar sign, e.g. 10.005 shows as $10.01; a
            // null total throws when setScale is called.
            tvInviteCustomersCommission.setText("$" + customer.getCommissionTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            tvInviteCustomersAccount.setText(customer.getUserName());
        }
    }

}
