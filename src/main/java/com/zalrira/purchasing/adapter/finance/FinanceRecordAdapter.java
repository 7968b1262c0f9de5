/*
 * Binds finance record entries into list rows that show a formatted amount, an item name and a
 * trade date. The static holder looks up its three text views in initView and fills them in
 * setData, one entry at a time.
 */
package com.zalrira.purchasing.adapter.finance;

import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.finance.FinanceRecordBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 功能　: 收支记录 - 列表适配器
 */
public class FinanceRecordAdapter extends BaseRVAdapter<FinanceRecordBean.UserFinanceListBean> {
    public FinanceRecordAdapter(List<FinanceRecordBean.UserFinanceListBean> list) {
        super(list);
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new FinanceRecordViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.view_financial_record_item;
    }

    private static class FinanceRecordViewHolder extends BaseViewHolder<FinanceRecordBean.UserFinanceListBean> {
        /**
         * The constructor only passes the view up, so the text view fields stay null until
         * initView runs.
         */
        public FinanceRecordViewHolder(View itemView) {
            super(itemView);
        }

        private TextView tvFinancialRecordAmount;
        private TextView tvFinancialRecordName;
        private TextView tvFinancialRecordDate;

        @Override
        protected void initView(View itemView) {
            tvFinancialRecordAmount = (TextView) findViewById(R.id.tv_financial_record_amount);
            tvFinancialRecordName = (TextView) findViewById(R.id.tv_financial_record_name);
            tvFinancialRecordDate = (TextView) findViewById(R.id.tv_financial_record_date);
        }

        @Override
        public void setData(FinanceRecordBean.UserFinanceListBean bean) {
            // A null entry writes nothing, so the row keeps the texts it already had.
            if (bean != null) {
                // The amount must not be null. It is rounded half up to two places, e.g. 3.456
                // shows "$3.46", 0 shows "$0.00" and -2 shows "$-2.00".
                tvFinancialRecordAmount.setText("$" + bean.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                // The name and the date are shown exactly as the entry holds them, with no
                // formatting.
                tvFinancialRecordName.setText(bean.getItemName());
                tvFinancialRecordDate.setText(bean.getTradeDate());
            }
        }
    }
}
