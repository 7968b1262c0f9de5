/*
 * Fills rows of view_withdrawal_record with withdrawal requests: the paid amount, review state,
 * requested amount, fee, time, bank and receiving account. setData reads each field from the bean,
 * formats money to two places, maps the numeric state to a label and passes an all-digit account
 * through ValidationUtil for formatting. Layout and holder creation go through the same
 * BaseRVAdapter hooks as the other list adapters.
 */
package com.zalrira.purchasing.adapter.commission;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.commission.WithdrawalRecordBean;
import com.zalrira.purchasing.utils.ValidationUtil;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawalRecordAdapter extends BaseRVAdapter<WithdrawalRecordBean.ListBean> {


    public WithdrawalRecordAdapter(List<WithdrawalRecordBean.ListBean> mList) {
        super(mList);
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView) {
        return new WithdrawalRecordViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.view_withdrawal_record;
    }

    private static class WithdrawalRecordViewHolder extends BaseViewHolder<WithdrawalRecordBean.ListBean> {
        private TextView tvWithdrawalPayAmount;
        private TextView tvWithdrawalState;
        private TextView tvWithdrawalAmount;
        private TextView tvWithdrawalPoundageAmount;
        private TextView tvWithdrawalDate;
        private TextView tvWithdrawalBank;
        private TextView tvWithdrawalCollectionBankAccount;

        WithdrawalRecordViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View itemView) {
            tvWithdrawalPayAmount = (TextView) itemView.findViewById(R.id.tv_withdrawal_pay_amount);
            tvWithdrawalState = (TextView) itemView.findViewById(R.id.tv_withdrawal_state);
            tvWithdrawalAmount = (TextView) itemView.findViewById(R.id.tv_withdrawal_amount);
            tvWithdrawalPoundageAmount = (TextView) itemView.findViewById(R.id.tv_withdrawal_poundage_amount);
            tvWithdrawalDate = (TextView) itemView.findViewById(R.id.tv_withdrawal_date);
            tvWithdrawalBank = (TextView) itemView.findViewById(R.id.tv_withdrawal_bank);
            tvWithdrawalCollectionBankAccount = (TextView) itemView.findViewById(R.id.tv_withdrawal_collection_bank_account);
        }

        @Override
        public void setData(WithdrawalRecordBean.ListBean withdrawalRecord) {
            // Each money field falls back to $0.00 when null. ROUND_CEILING rounds toward positive
            // infinity, e.g. 12.341 shows as $12.35 while 12.340 stays $12.34.
            BigDecimal transferAmount = withdrawalRecord.getTransferAmount();
            if (transferAmount != null) {
                tvWithdrawalPayAmount.setText("$" + transferAmount.setScale(2, BigDecimal.ROUND_CEILING).toString());
            } else {
                tvWithdrawalPayAmount.setText("$0.00");
            }
            // States 0 to 3 map to pending review, pending transfer, review failed and
            // transferred; any other value sets no text.
            int state = withdrawalRecord.getState();
            switch (state) {
                case 0:
                    tvWithdrawalState.setText("待审核");
                    break;
                case 1:
                    tvWithdrawalState.setText("待转账");
                    break;
                case 2:
                    tvWithdrawalState.setText("审核失败");
                    break;
                case 3:
                    tvWithdrawalState.setText("已转账");
                    break;

            }


            //提现金额
            BigDecimal amount = withdrawalRecord.getAmount();
            if (amount != null) {
                tvWithdrawalAmount.setText("$" + amount.setScale(2, BigDecimal.ROUND_CEILING).toString());
            } else {
                tvWithdrawalAmount.setText("$0.00");
            }
            //提现费用
            BigDecimal fee = withdrawalRecord.getFee();
            if (fee != null) {
                tvWithdrawalPoundageAmount.setText("$" + fee.setScale(2, BigDecimal.ROUND_CEILING).toString());
            } else {
                tvWithdrawalPoundageAmount.setText("$0.00");
            }
            //提现时间
            tvWithdrawalDate.setText(withdrawalRecord.getWithdrawalTime());
            //如果是卡号则显示卡号
            String bankAccount = withdrawalRecord.getBankAccount();
            // The account is trimmed before the checks, so it must not be null. An all-digit
            // account is formatted by ValidationUtil.BankCard, other text is shown as stored, and
            // a blank account clears the text.
            if (!TextUtils.isEmpty(bankAccount.trim())) {
                if (ValidationUtil.isNumeric(bankAccount.trim())) {
                    // The digit check runs on the trimmed value, while BankCard and the
                    // non-numeric branch both receive the value as stored.
                    tvWithdrawalCollectionBankAccount.setText(ValidationUtil.BankCard(bankAccount));
                } else {
                    tvWithdrawalCollectionBankAccount.setText(withdrawalRecord.getBankAccount());
                }
            } else {
                tvWithdrawalCollectionBankAccount.setText("");
            }
            //提现银行
            tvWithdrawalBank.setText(withdrawalRecord.getBank());
        }
    }

}
