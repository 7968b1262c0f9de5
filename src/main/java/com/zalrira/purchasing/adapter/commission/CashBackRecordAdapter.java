/*
 * Fills rows of view_invite_cash_back_record with commission payback records: the amount, the date
 * and the account the commission came from. The base adapter inflates the layout named by
 * setResourcesId and gets a holder from setViewHolder. The holder looks up its three text views in
 * initView before setData writes them.
 */
package com.zalrira.purchasing.adapter.commission;

import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.commission.GetCommissionsBean;

import java.math.BigDecimal;
import java.util.List;

public class CashBackRecordAdapter extends BaseRVAdapter<GetCommissionsBean.ListBean> {


    public CashBackRecordAdapter(List<GetCommissionsBean.ListBean> mList) {
        super(mList);
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new CashBackRecordViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.view_invite_cash_back_record;
    }

    /**
     * Static, so it holds no reference to the adapter and uses no adapter state.
     */
    private static class CashBackRecordViewHolder extends BaseViewHolder<GetCommissionsBean.ListBean> {
        private TextView tvInviteCashBackCommission;
        private TextView tvInviteCashBackUserName;
        private TextView tvInviteCashBackDate;

        CashBackRecordViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View itemView) {
            tvInviteCashBackCommission = (TextView) itemView.findViewById(R.id.tv_invite_cash_back_commission);
            tvInviteCashBackUserName = (TextView) itemView.findViewById(R.id.tv_invite_cash_back_username);
            tvInviteCashBackDate = (TextView) itemView.findViewById(R.id.tv_invite_cash_back_date);
        }

        @Override
        public void setData(GetCommissionsBean.ListBean cashBackRecord) {
            // The amount is rounded half-up to two places, e.g. 3.145 becomes $3.15 and 3.144
            // becomes $3.14; getCommissionAmount must not be null or the bind throws.
            tvInviteCashBackCommission.setText("$" + cashBackRecord.getCommissionAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            tvInviteCashBackDate.setText(cashBackRecord.getCommissionDate());
            // Puts the user name after a fixed label meaning it came from that account; a null
            // name shows as the text null.
            tvInviteCashBackUserName.setText("来自账号 " + cashBackRecord.getUserNmae());
        }
    }

}
