/*
 * Holds one page of withdrawal records. Each entry describes one withdrawal: the requested amount,
 * a fee, a transfer amount, a numeric state, the time as text and the bank target.
 */
package com.zalrira.purchasing.bean.commission;

import java.math.BigDecimal;
import java.util.List;

/**
 * 提现记录分页列表
 */
public class WithdrawalRecordBean {

    private int PageCount;
    private List<ListBean> List;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    public static class ListBean {
        // State: 0 待审核, 1 待转账, 2 审核失败, 3 已转账
        private BigDecimal Amount;
        /**
         * No value is derived here. TransferAmount is stored as received, not computed from Amount
         * and Fee, so any consistency between the three comes only from the data.
         */
        private BigDecimal Fee;
        private BigDecimal TransferAmount;
        /**
         * This is a primitive int, so a missing state reads as 0, which the comment above maps to
         * 待审核. A value outside 0 to 3 is stored unchanged.
         */
        private int State;
        /**
         * The time is kept as text; no parsing or time zone handling occurs here.
         */
        private String WithdrawalTime;
        private String Bank;
        private String BankAccount;

        public BigDecimal getAmount() {
            return Amount;
        }

        public void setAmount(BigDecimal amount) {
            Amount = amount;
        }

        public BigDecimal getFee() {
            return Fee;
        }

        public void setFee(BigDecimal fee) {
            Fee = fee;
        }

        public BigDecimal getTransferAmount() {
            return TransferAmount;
        }

        public void setTransferAmount(BigDecimal transferAmount) {
            TransferAmount = transferAmount;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getWithdrawalTime() {
            return WithdrawalTime;
        }

        public void setWithdrawalTime(String withdrawalTime) {
            WithdrawalTime = withdrawalTime;
        }

        public String getBank() {
            return Bank;
        }

        public void setBank(String bank) {
            Bank = bank;
        }

        public String getBankAccount() {
            return BankAccount;
        }

        public void setBankAccount(String bankAccount) {
            BankAccount = bankAccount;
        }
    }
}
