/*
 * Holds one page of account income and expense records. PageCount serves paging, and each entry
 * gives an exact amount, an item name and the trade date as text.
 */
package com.zalrira.purchasing.bean.finance;

import java.math.BigDecimal;
import java.util.List;

/**
 * 账户收支记录分页列表
 */
public class FinanceRecordBean {

    private int PageCount;
    private List<UserFinanceListBean> UserFinanceList;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<UserFinanceListBean> getUserFinanceList() {
        return UserFinanceList;
    }

    public void setUserFinanceList(List<UserFinanceListBean> userFinanceList) {
        UserFinanceList = userFinanceList;
    }

    public static class UserFinanceListBean {
        /**
         * BigDecimal keeps sums across entries exact, and the value is kept exactly as received.
         */
        private BigDecimal Amount;
        private String ItemName;
        /**
         * The date is stored as text. String order matches date order only for fixed-width
         * formats, so parse it before sorting.
         */
        private String TradeDate;

        public BigDecimal getAmount() {
            return Amount;
        }

        public void setAmount(BigDecimal amount) {
            Amount = amount;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        public String getTradeDate() {
            return TradeDate;
        }

        public void setTradeDate(String tradeDate) {
            TradeDate = tradeDate;
        }
    }
}
